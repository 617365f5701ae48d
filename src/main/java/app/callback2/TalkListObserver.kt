/*
 * Applies one RV result to the owning TalkFragment's list. A successful result replaces the
 * adapter contents and toggles the empty view. A failed result shows either a temporary inline
 * banner or the full-screen failure view, depending on whether items are already showing. Every
 * result ends with the refresh spinner stopped and a scroll back to the top.
 */
package app.callback2

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo

class TalkListObserver(val owner: TalkFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            // A successful result with a null or empty collection counts as empty. The old items
            // are cleared first, so the new list fully replaces them.
            if (!(rv.data as Collection<*>?).isNullOrEmpty()) {
                owner.talkAdapter?.also {
                    it.messages.clear()
                    it.notifyDataSetChanged()
                }
                owner.talkAdapter?.addMessages(rv.data as List<TalkMessageVo>)
                owner.emptyBinding?.regionLayout?.visibility = View.GONE
            } else {
                owner.talkAdapter?.also {
                    it.messages.clear()
                    it.notifyDataSetChanged()
                }
                owner.emptyBinding?.regionLayout?.visibility = View.VISIBLE
            }
            owner.failBinding?.regionLayout?.visibility = View.GONE
        } else {
            // 刷新过程中加载失败
            if (owner.talkAdapter!!.messages.isNotEmpty()) {
                if (rv.code == Constants.NETWORK_FAIL) {
                    owner.talkBinding?.failText?.setText(R.string.network_fail)
                } else {
                    owner.talkBinding?.failText?.setText(R.string.fail_warn)
                }
                owner.talkBinding?.squareContent?.transitionToEnd()
                owner.talkBinding?.failRegion?.visibility = View.VISIBLE
                // Posts Constants.ZERO to the fragment's handler after 2000 ms.
                owner.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000)
            } else {   // 初次加载就加载失败
                owner.emptyBinding?.regionLayout?.visibility = View.GONE
                owner.failBinding?.regionLayout?.visibility = View.VISIBLE
            }
        }
        // Runs for every outcome, so the refresh spinner never stays spinning after a result.
        owner.talkBinding?.refresh?.isRefreshing = false
        owner.talkBinding?.recycler?.smoothScrollToPosition(Constants.ZERO)
    }
}
