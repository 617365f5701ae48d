/*
 * Handles the result of a comment delete request: on success the discussion fragment reloads
 * through refresh(), otherwise a network-failure or generic delete warning is shown.
 */
package app.talk

import app.util.showMessage
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlin.Unit

class CommentDeleteCallback2(
    val fragment: DiscussFragment,
) : Function1<Any?, Unit> {
    override fun invoke(o: Any?) {
        // The argument is typed Any?, so anything that is not an RV throws ClassCastException
        // here.
        val rv = o as RV<*>
        if (rv.status) {
            fragment.refresh()
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                fragment.requireActivity().showMessage(R.string.network_fail)
            } else {
                fragment.requireActivity().showMessage(R.string.delete_warn)
            }
        }
    }
}
