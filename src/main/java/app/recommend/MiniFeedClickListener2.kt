/*
 * Routes a click on a mini-feed item to the adapter's listener at the stored position, first
 * setting the clicked view's tag for actions 1 and 2.
 */
package app.recommend

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

/**
 * Forwards a mini-feed item click to the adapter's listener; [action] selects how the view is prepared first.
 */
class MiniFeedClickListener2(val adapter: RecommendAdapter, val item: MiniFeedInfoVo, val position: Int, val action: Int = 0) : View.OnClickListener  {
    override fun onClick(view: View?) {
        when(action){
            // Actions 3, 0 and any unlisted value pass the view through with its tag unchanged.
            3 -> {
                adapter.listener?.onItemClick(view!!, position, item)
            }
            2 -> {
                // Action 2 overwrites the tag with Constants.ONE before the listener sees it.
                view!!.tag = Constants.ONE
                adapter.listener?.onItemClick(view, position, item)
            }
            1 -> {
                // Action 1 stores Constants.ZERO instead.
                view!!.tag = Constants.ZERO
                adapter.listener?.onItemClick(view!!, position, item)
            }
            0 -> {
                adapter.listener?.onItemClick(view!!, position, item)
            }
            else -> {
                adapter.listener?.onItemClick(view!!, position, item)
            }
        }
    }
}
