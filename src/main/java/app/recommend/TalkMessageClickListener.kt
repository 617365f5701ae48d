/*
 * Routes a click on one row of a talk message list to the item listener held by
 * TalkMessageAdapter, passing the clicked view, the row position and the message. Before
 * forwarding, the numeric action may stamp the view's tag with one of the Constants values, so the
 * listener can read the kind of click from the same view it receives.
 */
package app.recommend

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo

// Forwards a click on a talk message to the adapter's item listener; the action decides the view tag set first.
class TalkMessageClickListener(
	val adapter: TalkMessageAdapter,
	val item: TalkMessageVo,
	val position: Int,
	val action: Int
) : View.OnClickListener {
	/**
	 * Every branch ends in the same listener call, so every action reaches the listener. If
	 * adapter.itemListener is null, the click goes nowhere, although any tag in that branch has
	 * still been written.
	 */
	override fun onClick(view: View) {
		// Actions with no tag assignment leave the view's existing tag unchanged.
		when (action) {
			0 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			1 -> {
				// Action 1 is the only action that sets THREE.
				view.tag = Constants.THREE
				adapter.itemListener?.onItemClick(view, position, item)
			}
			2 -> {
				// Actions 2, 11, 16 and 26 all set ZERO.
				view!!.tag = Constants.ZERO
				adapter.itemListener?.onItemClick(view, position, item)
			}
			3 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			4 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			5 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			6 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			7 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			8 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			9 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			10 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			11 -> {
				view!!.tag = Constants.ZERO
				adapter.itemListener?.onItemClick(view, position, item)
			}
			12 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			13 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			14 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			15 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			16 -> {
				view!!.tag = Constants.ZERO
				adapter.itemListener?.onItemClick(view, position, item)
			}
			17 -> {
				// Actions 17, 21 and 27 set ONE.
				view.tag = Constants.ONE
				adapter.itemListener?.onItemClick(view, position, item)
			}
			18 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			19 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			20 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			21 -> {
				view.tag = Constants.ONE
				adapter.itemListener?.onItemClick(view, position, item)
			}
			22 -> {
				// Action 22 sets TWO, the same tag the else branch sets.
				view.tag = Constants.TWO
				adapter.itemListener?.onItemClick(view, position, item)
			}
			23 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			24 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			25 -> {
				adapter.itemListener?.onItemClick(view, position, item)
			}
			26 -> {
				view!!.tag = Constants.ZERO
				adapter.itemListener?.onItemClick(view, position, item)
			}
			27 -> {
				view.tag = Constants.ONE
				adapter.itemListener?.onItemClick(view, position, item)
			}
			else -> {
				// Any action outside 0 to 27, negatives included, lands here. For example, action
				// 28 or -1 tags the view with TWO before forwarding.
				view.tag = Constants.TWO
				adapter.itemListener?.onItemClick(view, position, item)
			}
		}
	}
}
