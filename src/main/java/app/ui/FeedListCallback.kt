/*
 * Takes an untyped result, casts it to RV, and on success appends the returned feeds to the
 * fragment's adapter and redraws the list. On failure it shows a network or generic warning toast.
 */
package app.ui

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedVo

class FeedListCallback(
    private val fragment: MiniFeedFragment
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // The cast throws ClassCastException when the value is not an RV, so every caller must
        // pass one.
        val rv = value as RV<*>
        if (rv.status) {
            // Null or empty data leaves the adapter untouched. Items are appended, never replaced,
            // so each successful call adds to what is already shown.
            val data = rv.data as Collection<*>?
            if (data != null && !data.isEmpty()) {
                fragment.adapter?.let { adapter ->
                    (rv.data as List<MiniFeedVo>?)?.let {
                        adapter.items.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showWarnToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showWarnToast(fragment.requireActivity(), R.string.fail_warn)
            }
        }
    }
}
