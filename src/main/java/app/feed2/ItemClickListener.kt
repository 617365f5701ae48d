/*
 * Forwards a tap to the adapter's clickListener, which is looked up at tap time, together with the
 * bound position and item. Kind 0 only forwards; any other kind then marks the view selected from
 * vo.accept.
 */
package app.feed2

import android.view.View
import com.telratia.koalas.bean.mine.NewestFriendVo

class ItemClickListener(private val adapter: FriendAdapter, private val vo: NewestFriendVo?, private val position: Int, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val listener = adapter.clickListener
                listener?.onItemClick(v, position, vo)
            }
            else -> {
                val listener = adapter.clickListener
                listener?.onItemClick(v, position, vo)
                v.isSelected = vo?.accept!!
            }
        }
    }
}
