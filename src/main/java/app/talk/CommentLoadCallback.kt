/*
 * Appends a page of items to SoloFragment's dynamicAdapter when rv.status is true and the data is
 * a non-empty collection; otherwise shows a toast chosen by rv.code.
 */
package app.talk

import app.util.AppUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class CommentLoadCallback(private val fragment: SoloFragment) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val result = rv.data as Collection<*>?
            if (!result.isNullOrEmpty()) {
                fragment.dynamicAdapter?.run {
                    val list = rv.data as MutableList<Any>?
                    if (list != null) {
                        // Existing items are kept, so each successful call adds to the list rather
                        // than replacing it.
                        items.addAll(list)
                        notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                AppUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                AppUtils.showToast(fragment.requireActivity(), R.string.fail_warn)
            }
        }
    }

}
