/*
 * Applies the result of a nearby-user query to the views of a MatchedListFragment. On success it
 * replaces the adapter's items and shows the empty view only when no data came back. On failure it
 * shows the fail view if the list is still empty, and otherwise shows a toast, choosing the text
 * by whether the code equals Constants.NETWORK_FAIL. After either branch it turns off the refresh
 * spinner. It reads the fragment's public binding, adapter, failLayout and emptyLayout fields
 * directly, so they must already be set when it is invoked.
 */
package app.find

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.square.NearbyLocationVo
import app.util.ToastUtils

/**
 * Implementing the function type lets this object be passed wherever a plain (RV<*>) -> Unit
 * callback is expected, while it keeps a reference to the fragment.
 */
class MatchedListCallback(private val fragment: MatchedListFragment) : (RV<*>) -> Unit {

    /**
     * The unchecked cast being silenced is the cast of rv.data to List<NearbyLocationVo> when the
     * items are refilled.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(rv: RV<*>) {
        fragment.run {
            // A null data value counts as empty, because isNullOrEmpty is checked on the nullable
            // Collection cast.
            if (rv.status) {
                // 列表加载成功
                // 隐藏失败状态视图
                if (!(rv.data as Collection<*>?).isNullOrEmpty()) {
                    // 数据不为空
                    emptyLayout?.regionLayout?.visibility = View.GONE
                    adapter?.run {
                        items.clear()
                        notifyDataSetChanged()
                        // The whole list is replaced, not merged, so a refresh that returns 3
                        // users leaves exactly those 3 rows.
                        items.addAll(rv.data as List<NearbyLocationVo>)
                        notifyDataSetChanged()
                    }
                } else {
                    // 数据为空
                    adapter?.run {
                        items.clear()
                        notifyDataSetChanged()
                    }
                    // The empty view is shown only after the old rows are cleared, so stale items
                    // never sit behind it.
                    emptyLayout?.regionLayout?.visibility = View.VISIBLE
                }
                // A successful load hides the fail view even when the result is empty.
                failLayout?.regionLayout?.visibility = View.GONE
            } else {
                //列表加载失败
                if (adapter!!.items.isEmpty()) {
                    // 显示失败状态视图
                    if (rv.code == Constants.NETWORK_FAIL) {
                        failLayout?.describeView?.setText(R.string.network_fail)
                    } else {
                        failLayout?.describeView?.setText(R.string.fail_warn)
                    }
                    // Only one state view is visible at a time: the fail view replaces the empty
                    // view.
                    emptyLayout?.regionLayout?.visibility = View.GONE
                    failLayout?.regionLayout?.visibility = View.VISIBLE
                } else {
                    // 列表已有数据，弹出失败提示
                    if (rv.code == Constants.NETWORK_FAIL) {
                        // When rows are already shown, they stay on screen and only a toast
                        // reports the failure.
                        ToastUtils.show(requireActivity(), R.string.network_fail)
                    } else {
                        ToastUtils.show(requireActivity(), R.string.fail_warn)
                    }
                }
            }
            (binding?.rotate as SwipeRefreshLayout?)?.isRefreshing = false
        }
    }

}
