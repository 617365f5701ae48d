/*
 * Forwards a click on a mini feed item to the adapter's listener, first tagging the view with a
 * constant picked by the click type.
 */
package app.recommend

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

class MiniFeedClickListener(
    val adapter: RecommendAdapter,
    val item: MiniFeedInfoVo,
    val position: Int,
    val clickType: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // some click types prepare the view before the listener is notified
        when (clickType) {
            // Click types not matched here leave the view's current tag as it is.
            4, 12, 22 -> {
                v!!.tag = Constants.ZERO
            }

            5, 13 -> {
                v!!.tag = Constants.ONE
            }

            6, 15 -> {
                v!!.tag = Constants.TWO
            }

            16 -> {
                v!!.tag = Constants.THREE
            }
        }
        // Nothing is notified when the adapter has no listener, and a null view throws here.
        adapter.listener?.onItemClick(v!!, position, item)
    }

}
