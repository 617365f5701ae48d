/*
 * Routes PublishFragment callbacks chosen by kind. Kind 0 receives the media list, stores it on
 * the fragment and pushes it into both media adapters, where the checked adapter also keeps only
 * the checked items. The same list locks the switch when any item is checked. Kinds 1 and 2 take
 * an RV upload result: success goes on to submitPost, and failure dismisses the progress dialog
 * and shows a failure toast. Other kinds take a location that may be null; in talk mode it becomes
 * a region list for the district picker, otherwise it goes to the address selector.
 */
package app.callback2

import android.view.View
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.DistrictVo

class HostLambda(
    private val host: PublishFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val data = arg as List<MediaBean>
                with(host) {
                    mediaList = data
                    mediaAdapter?.items = data
                    mediaAdapter?.notifyDataSetChanged()
                    checkedMediaAdapter?.let {
                        it.items = data
                        val checkedList = data.filter { media -> media.checked }
                        it.mediaList = checkedList
                        it.notifyDataSetChanged()
                    }

                    // find returns the first checked item or null, so switchLocked is true when at
                    // least one item is checked and false for an empty list.
                    switchLocked = data.find { itVal -> itVal.checked } != null
                }
            }
            1, 2 -> {
                // After this cast arg is smart-cast to RV<*> for the rest of the branch, and a
                // value of any other type throws ClassCastException here.
                arg as RV<*>
                with(host) {
                    if (arg.status) {
                        submitPost()
                    } else {
                        progressDialogHelper.dismiss()
                        ToastUtils.showToast(requireActivity(), R.string.fail_warn)
                    }
                }
            }
            else -> {
                val location = arg as LocationBean?
                with(host) {
                    if (isTalk) {
                        // The list fills in order province, city, district and stops at the first
                        // null level, so a null city leaves only the province even when district
                        // is set, and a null location leaves it empty.
                        val districts = ArrayList<String>()

                        if (location != null) {
                            val province = location.province
                            if (province != null) {
                                districts += province
                                val city = location.city
                                if (city != null) {
                                    districts += city
                                    val district = location.district
                                    if (district != null) {
                                        districts += district
                                    }
                                }
                            }
                        }

                        // When districtPicker is null in talk mode, the built list is dropped and
                        // nothing on screen changes.
                        districtPicker?.let { picker ->
                            val vo = DistrictVo(1, districts)
                            if (vo.type == 1) {
                                picker.districts = vo.region
                                // Region names joined by spaces for display
                                val builder = StringBuilder()
                                // Each name is appended, and the separator is skipped only at the
                                // index picker.districts.size - Constants.ONE, so the text never
                                // ends in a separator.
                                for ((index, name) in picker.districts.withIndex()) {
                                    builder.append(name)
                                    if (index != picker.districts.size - Constants.ONE) {
                                        builder.append(Constants.SPACE)
                                    }
                                }
                                picker.binding?.userId?.text = builder.toString()
                                picker.binding?.group?.clearAnimation()
                                picker.binding?.group?.visibility = View.GONE
                            } else {
                                picker.cityNames = vo.region
                            }
                        }
                    } else {
                        // The non-talk path hands the location, possibly null, straight to the
                        // selector, which refreshes its suggestions for it while it is open.
                        addressSelector?.let { selector ->
                            selector.location = location
                            if (selector.isAdded) selector.onRefresh()
                        }
                    }
                }
            }
        }
    }
}
