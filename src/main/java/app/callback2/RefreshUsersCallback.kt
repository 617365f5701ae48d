/*
 * Applies a full refresh result to RecommendFragment's list, replacing items rather than appending
 * them. On success the adapter is cleared and refilled when data is non-empty, the empty view is
 * toggled, and the failure page is hidden. A failure keeps existing items under a transient
 * banner, or shows the failure page when the list is empty. Every outcome stops the
 * pull-to-refresh spinner and scrolls to position Constants.ZERO.
 */
package app.callback2

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

class RefreshUsersCallback(
    private val host: RecommendFragment
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        with(host) {
            if (rv.status) {
                // The list is cleared in both cases, so an empty successful result removes items
                // from any earlier refresh.
                if ((rv.data as Collection<*>?).isNullOrEmpty()) {
                    adapter?.clear()
                    emptyBinding?.regionLayout?.visibility = View.VISIBLE
                } else {
                    adapter?.clear()
                    adapter?.appendItems(rv.data as List<MiniFeedInfoVo>)
                    emptyBinding?.regionLayout?.visibility = View.GONE
                }

                failBinding?.regionLayout?.visibility = View.GONE
            } else {
                // With items on screen, the message appears in failView over the list and the list
                // itself stays in place.
                if (!adapter!!.items.isNullOrEmpty()) {
                    if (rv.code == Constants.NETWORK_FAIL) {
                        binding?.failText?.setText(R.string.network_fail)
                    } else {
                        binding?.failText?.setText(R.string.fail_warn)
                    }

                    binding?.motionLayout?.transitionToEnd()
                    binding?.failView?.visibility = View.VISIBLE
                    handler.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
                } else {
                    emptyBinding?.regionLayout?.visibility = View.GONE
                    failBinding?.regionLayout?.visibility = View.VISIBLE
                }
            }

            binding?.refreshLayout?.isRefreshing = false
            binding?.recyclerView?.smoothScrollToPosition(Constants.ZERO)
        }
    }
}
