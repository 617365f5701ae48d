/*
 * Appends a fetched page of talk messages to the fragment's adapter, or shows a network or generic
 * toast when the request fails.
 */
package app.ui

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo
import app.util.ToastUtils

/**
 * Callback invoked after fetching more talk messages
 */
class TalkLoadCallback(private val fragment: TalkFragment) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val rv = value as RV<*>
        if (rv.status) {
            // The data must be a collection or null; a null or empty page leaves the adapter
            // untouched.
            val data = rv.data as Collection<*>?
            if (!data.isNullOrEmpty()) {
                fragment.talkAdapter?.let { adapter ->
                    @Suppress("UNCHECKED_CAST") val page = rv.data as List<TalkMessageVo>?
                    if (page != null) {
                        adapter.messages.addAll(page)
                        // The whole list is rebound after appending rather than only the inserted
                        // range.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(fragment.requireActivity(), R.string.fail_warn)
            }
        }
    }
}
