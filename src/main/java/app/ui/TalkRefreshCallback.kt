/*
 * Redraws the adapter row of a talk message that changed, doing nothing for a null message or one
 * not in the list.
 */
package app.ui

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo

/**
 * Callback invoked to refresh a changed talk message
 */
class TalkRefreshCallback(private val fragment: TalkFragment) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val vo = value as TalkMessageVo?
        if (vo != null) {
            fragment.talkAdapter?.let { adapter ->
                val removeIndex = adapter.messages.indexOf(vo)
                if (removeIndex >= Constants.ZERO) {
                    adapter.notifyItemChanged(removeIndex)
                }
            }
        }
    }
}
