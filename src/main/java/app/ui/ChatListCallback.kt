/*
 * Keeps a talk screen's message list and its empty and load-fail regions in step with a result, as
 * a function callback. The mode fixed at construction picks the branch: mode 0 takes a deleted
 * message and drops its row, while other modes take an RV result and either replace the rows or
 * show a failure text.
 */
package app.ui

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo

/**
 * Mode 0 removes a deleted message from the list; any other mode shows the
 * result of loading the message list.
 */
class ChatListCallback(val owner: TalkFragment, val mode: Int) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val vo = p1 as TalkMessageVo?
                val adapter = this.owner.talkAdapter
                if (adapter != null && vo != null) {
                    val items = adapter.messages
                    // Rows are matched by id, not by reference. For ids [a, b, c] and a deleted b,
                    // index is 1, so only that row is removed and only position 1 is notified; no
                    // match gives -1 and nothing changes.
                    val index = items.indexOfFirst { it.id == vo.id }
                    if (index >= Constants.ZERO) {
                        items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                }
                // Checked after the removal, so deleting the last row reveals the empty region.
                if (this.owner.talkAdapter!!.messages.isEmpty()) {
                    this.owner.emptyBinding?.regionLayout?.visibility = View.VISIBLE
                }
            }

            else -> {
                val rv = p1 as RV<*>
                if (rv.status) {
                    val data = rv.data as Collection<*>?
                    if (data != null && !data.isEmpty()) {
                        this.owner.talkAdapter?.let {
                            // The old rows are cleared before the new ones are added, so a reload
                            // replaces the list instead of appending to it.
                            it.messages.clear()
                            it.notifyDataSetChanged()
                        }
                        this.owner.talkAdapter?.let { adapter ->
                            (rv.data as List<TalkMessageVo>?)?.let {
                                adapter.messages.addAll(it)
                                adapter.notifyDataSetChanged()
                            }
                        }
                        this.owner.emptyBinding?.regionLayout?.visibility = View.GONE
                    } else {
                        this.owner.emptyBinding?.regionLayout?.visibility = View.VISIBLE
                    }
                    this.owner.loadFailBinding?.regionLayout?.visibility = View.GONE
                } else {
                    // A NETWORK_FAIL code gets the network text and any other code the general
                    // warning; the empty region is hidden so only the failure shows.
                    if (rv.code == Constants.NETWORK_FAIL) {
                        this.owner.loadFailBinding?.describeView?.setText(R.string.network_fail)
                    } else {
                        this.owner.loadFailBinding?.describeView?.setText(R.string.fail_warn)
                    }
                    this.owner.emptyBinding?.regionLayout?.visibility = View.GONE
                    this.owner.loadFailBinding?.regionLayout?.visibility = View.VISIBLE
                }
            }
        }
    }
}
