/*
 * Handles a page of recommended users that is appended to RecommendFragment's list. A successful
 * page with data is appended. An empty page changes the layout only when the list holds nothing,
 * and a stored flag then picks whether the region prompt appears in the empty view or the one-stop
 * view. Failures show a network or generic message.
 */
package app.callback2

import android.content.Context
import android.view.View
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

class LoadUsersCallback(
    private val host: RecommendFragment
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        with(host) {
            if (rv.status) {
                if ((rv.data as Collection<*>?).isNullOrEmpty()) {
                    // An empty page that follows earlier pages leaves both the list and the
                    // layouts as they are.
                    if (adapter!!.items.isNullOrEmpty()) {
                        // The flag reads false when it was never written, which selects the
                        // one-stop region layout.
                        val isLocationDenied = requireContext()
                            .getSharedPreferences("PERMISSION_HELPER", Context.MODE_PRIVATE)
                            .getBoolean("USER_FIRST_LOCATION_STATE_KEY", false)
                        if (isLocationDenied) {
                            oneStopBinding?.regionLayout?.visibility = View.GONE
                            emptyBinding?.regionLayout?.visibility = View.VISIBLE
                        } else {
                            oneStopBinding?.regionLayout?.visibility = View.VISIBLE
                            emptyBinding?.regionLayout?.visibility = View.GONE
                        }
                    }
                } else {
                    adapter?.appendItems(rv.data as List<MiniFeedInfoVo>)
                }
            } else {
                if (rv.code == Constants.NETWORK_FAIL) {
                    ToastUtils.showMessage(requireActivity(), R.string.network_fail)
                } else {
                    ToastUtils.showMessage(requireActivity(), R.string.fail_warn)
                }
            }
        }
    }
}
