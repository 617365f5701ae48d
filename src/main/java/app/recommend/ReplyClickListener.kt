/*
 * Turns a tap on one region of a reply row into a call to the adapter's ItemClickListener3. The
 * call receives parentView, the tapped view, the bound item, its position and the view type. The
 * adapter creates one instance per region on each bind, with the action code fixed at
 * construction.
 */
package app.recommend

import android.view.View

import com.telratia.koalas.bean.comment.ReplyCommentVo

class ReplyClickListener(
    private val adapter: ReplyAdapter,
    private val item: ReplyCommentVo,
    private val position: Int,
    private val action: Int
) : View.OnClickListener {

        override fun onClick(it: View?) {
            // Every action code, including values above 3, leads to the same onItemClick call with
            // the same arguments.
            when (action) {
                0->{
                    // The safe call skips evaluating the arguments when no listener is set, so the
                    // !! checks can only throw once a listener exists. ReplyAdapter does not
                    // override getItemViewType, so it returns 0.
                    adapter.listener?.onItemClick(
                        adapter.parentView!!,
                        it!!,
                        item,
                        position,
                        adapter.getItemViewType(position)
                    )
                }
                1->{
                    adapter.listener?.onItemClick(
                        adapter.parentView!!,
                        it!!,
                        item,
                        position,
                        adapter.getItemViewType(position)
                    )
                }
                2->{
                    adapter.listener?.onItemClick(
                        adapter.parentView!!,
                        it!!,
                        item,
                        position,
                        adapter.getItemViewType(position)
                    )
                }
                3->{
                    adapter.listener?.onItemClick(
                        adapter.parentView!!,
                        it!!,
                        item,
                        position,
                        adapter.getItemViewType(position)
                    )
                }
                else -> {
                    adapter.listener?.onItemClick(
                        adapter.parentView!!,
                        it!!,
                        item,
                        position,
                        adapter.getItemViewType(position)
                    )
                }
            }
        }
}
