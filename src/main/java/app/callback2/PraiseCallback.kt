/*
 * Finishes a praise toggle for one talk message. The clicked view is re-enabled whatever the
 * outcome. On success the message's praise flag is flipped, Constants.ONE is added to
 * praiseAmount, and only that adapter row is redrawn. On failure a network or generic toast is
 * shown.
 */
package app.callback2

import android.view.View
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo

class PraiseCallback(
    private val view: View,
    private val message: TalkMessageVo,
    private val owner: TalkFragment,
    private val position: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val result = data as RV<*>
        view.isEnabled = true
        if (result.status) {
            message.praise = !message.praise
            message.praiseAmount = message.praiseAmount.plus(Constants.ONE)
            owner.talkAdapter?.notifyItemChanged(position)
            return
        }
        if (result.code == Constants.NETWORK_FAIL) {
            ToastUtils.showToast(owner.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showToast(owner.requireActivity(), R.string.fail_warn)
        }
    }
}
