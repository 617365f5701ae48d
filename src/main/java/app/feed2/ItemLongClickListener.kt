/*
 * Forwards a long-press to the adapter's longClickListener, which is read at press time, together
 * with the bound position and item. Both kind branches behave the same way. They return true even
 * when no listener is set, so the press is always consumed and Android performs no click
 * afterwards.
 */
package app.feed2

import android.view.View
import com.telratia.koalas.bean.mine.NewestFriendVo

class ItemLongClickListener(private val adapter: FriendAdapter, private val vo: NewestFriendVo?, private val position: Int, private val kind: Int) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> {
                val listener = adapter.longClickListener
                if (listener != null) {
                    adapter.getItemViewType(position)
                    listener.onItemLongClick(v, position, vo)
                }
                return true
            }
            else -> {
                val listener = adapter.longClickListener
                if (listener != null) {
                    adapter.getItemViewType(position)
                    listener.onItemLongClick(v, position, vo)
                }
                return true
            }
        }
    }
}
