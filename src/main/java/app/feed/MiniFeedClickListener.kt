/*
 * Handles a click on one feed item by passing the clicked view, the item's position and its
 * MiniFeedVo to the adapter's listener, when one is set. Before the call, some action types write
 * a Constants value into the view's tag, so the view already carries that tag when the listener
 * receives it.
 */
package app.feed

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedVo

// Forwards a click on a feed item to the adapter's listener; actionType selects how the view is prepared first.
class MiniFeedClickListener(
    private val adapter: FeedAdapter,
    private val item: MiniFeedVo,
    private val position: Int,
    private val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action types 0, 1, 2, 4, 7, 9 and 12 leave the tag untouched. Because of the safe call,
        // v!! is not evaluated when the listener is null.
        when (actionType) {
            0 -> adapter.listener?.onItemClick(v!!, position, item)
            1 -> adapter.listener?.onItemClick(v!!, position, item)
            2 -> adapter.listener?.onItemClick(v!!, position, item)
            3 -> {
                // The tag is written even when the listener is null, so a null view throws here in
                // every tagging branch. Types 3, 5, 8 and 13 get ZERO.
                v!!.tag = Constants.ZERO
                adapter.listener?.onItemClick(v!!, position, item)
            }
            4 -> adapter.listener?.onItemClick(v!!, position, item)
            5 -> {
                v!!.tag = Constants.ZERO
                adapter.listener?.onItemClick(v!!, position, item)
            }
            6 -> {
                // Types 6, 10 and 14 get ONE.
                v!!.tag = Constants.ONE
                adapter.listener?.onItemClick(v, position, item)
            }
            7 -> adapter.listener?.onItemClick(v!!, position, item)
            8 -> {
                v!!.tag = Constants.ZERO
                adapter.listener?.onItemClick(v!!, position, item)
            }
            9 -> adapter.listener?.onItemClick(v!!, position, item)
            10 -> {
                v!!.tag = Constants.ONE
                adapter.listener?.onItemClick(v, position, item)
            }
            11 -> {
                // Types 11 and 15 get TWO.
                v!!.tag = Constants.TWO
                adapter.listener?.onItemClick(v, position, item)
            }
            12 -> adapter.listener?.onItemClick(v!!, position, item)
            13 -> {
                v!!.tag = Constants.ZERO
                adapter.listener?.onItemClick(v!!, position, item)
            }
            14 -> {
                v!!.tag = Constants.ONE
                adapter.listener?.onItemClick(v, position, item)
            }
            15 -> {
                v!!.tag = Constants.TWO
                adapter.listener?.onItemClick(v, position, item)
            }
            else -> {
                // Any other value, such as 16 or -1, gets THREE.
                v!!.tag = Constants.THREE
                adapter.listener?.onItemClick(v, position, item)
            }
        }
    }

}
