/*
 * Forwards a click on a feed row to the adapter's listener, passing the row's position and item.
 * Before forwarding, it tags the clicked view with a constant picked by kind. The listener is read
 * when the click happens, so if it is null the tag is still set and nothing else follows.
 */
package app.feed2

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedVo

class FeedItemClickListener(
    private val owner: MiniFeedAdapter, private val item: MiniFeedVo,
    private val position: Int, private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Some clickable parts prepare or tag the view first so the listener can tell them apart
        when (kind) {
            // Example: kind 8 tags ONE, while an unlisted kind such as 3 leaves the view's tag as
            // it was.
            2, 4, 7, 11 -> {
                view!!.tag = Constants.ZERO
                owner.listener?.onItemClick(view!!, position, item)
            }
            5, 8, 12 -> {
                view!!.tag = Constants.ONE
                owner.listener?.onItemClick(view, position, item)
            }
            9, 13 -> {
                view!!.tag = Constants.TWO
                owner.listener?.onItemClick(view, position, item)
            }
            14 -> {
                view!!.tag = Constants.THREE
                owner.listener?.onItemClick(view, position, item)
            }
            else -> owner.listener?.onItemClick(view!!, position, item)
        }
    }
}
