/*
 * Handles the first-load result for MiniFeedFragment by replacing the adapter's items and choosing
 * which overlay is visible. Success hides the fail overlay and shows the empty overlay only when
 * there is no data. Failure keeps the current items, sets a network or generic message and shows
 * only the fail overlay.
 */
package app.ui

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedVo

/**
 * 初次加载
 */
class MiniFeedLoadCallback(fm: MiniFeedFragment) : (Any) -> Unit {
    private val fragment = fm
    override fun invoke(response: Any) {
        val vo = response as RV<*>
        if (vo.status){
            // Null data counts as empty. The empty state is shown and the adapter items are
            // cleared.
            val isEmpty = (vo.data as Collection<*>?).isNullOrEmpty()
            // Clearing before adding replaces the list rather than appending to it; for example, 3
            // old items and a result of 5 leave 5.
            if (!isEmpty){
                fragment.adapter?.items?.clear()
                fragment.adapter?.notifyDataSetChanged()
                // This unchecked cast assumes every element is a MiniFeedVo.
                fragment.adapter?.items?.addAll(vo.data as List<MiniFeedVo>)
                fragment.adapter?.notifyDataSetChanged()
                fragment.emptyState?.regionLayout?.visibility = View.GONE
            } else{
                fragment.adapter?.items?.clear()
                fragment.adapter?.notifyDataSetChanged()
                fragment.emptyState?.regionLayout?.visibility = View.VISIBLE
            }
            fragment.failState?.regionLayout?.visibility = View.GONE
        } else{
            if (vo.code == Constants.NETWORK_FAIL){
                fragment.failState?.describeView?.setText(R.string.network_fail)
            } else{
                fragment.failState?.describeView?.setText(R.string.fail_warn)
            }
            fragment.emptyState?.regionLayout?.visibility = View.GONE
            fragment.failState?.regionLayout?.visibility = View.VISIBLE
        }
    }
}
