/*
 * Handles two kinds of results for SoloFragment, chosen by type. Type 0 takes a TomoVo and shows
 * iconView only when its black flag is false; imageView is hidden in both cases. Any other type
 * takes an RV result, replaces the dynamicAdapter's items with its data and switches between the
 * empty and load-fail placeholders.
 */
package app.talk

import android.view.View
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.TomoVo

class ResultCallback(private val type: Int, private val fragment: SoloFragment) : (Any) -> Unit {

    /**
     * The cast to TomoVo or RV throws ClassCastException if o does not match the type given at
     * construction.
     */
    override fun invoke(o: Any) {
        when (type) {
            0 -> {
                val tomoVo = o as TomoVo
                if (tomoVo.black) {
                    fragment.binding?.iconView?.visibility = View.GONE
                    fragment.binding?.imageView?.visibility = View.GONE
                } else {
                    fragment.binding?.iconView?.visibility = View.VISIBLE
                    fragment.binding?.imageView?.visibility = View.GONE
                }
            }

            else -> {
                val rv = o as RV<*>
                if (rv.status) {
                    val result = rv.data as Collection<*>?
                    if (result.isNullOrEmpty()) {
                        fragment.dynamicAdapter?.run {
                            items.clear()
                            notifyDataSetChanged()
                        }
                        fragment.placeholderEmpty?.regionLayout?.visibility = View.VISIBLE
                    } else {
                        // Items are cleared and refreshed before being refilled, so the list shows
                        // only this result; for an empty result the list stays empty and the empty
                        // placeholder is shown.
                        fragment.dynamicAdapter?.run {
                            items.clear()
                            notifyDataSetChanged()
                        }
                        fragment.dynamicAdapter?.run {
                            val list = rv.data as MutableList<Any>?
                            if (list != null) {
                                items.addAll(list)
                                notifyDataSetChanged()
                            }
                        }
                        fragment.placeholderEmpty?.regionLayout?.visibility = View.GONE
                    }
                    fragment.placeholderLoadFail?.regionLayout?.visibility = View.GONE
                } else {
                    fragment.placeholderEmpty?.regionLayout?.visibility = View.GONE
                    fragment.placeholderLoadFail?.regionLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

}
