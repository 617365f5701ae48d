/*
 * Handles the reply to a praise request that raises the count. The praise view is enabled again; a
 * successful status toggles the message's praise flag, raises praiseAmount by Constants.ONE and
 * redraws the row at position through talkAdapter, while failures only show a toast.
 */
package app.ui

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo
import app.util.ToastUtils

class PraiseCallback(
    private val praiseView: View,
    private val message: TalkMessageVo,
    private val adapter: TalkFragment,
    private val position: Int
) : Function1<RV<*>, Unit> {

    override fun invoke(rv: RV<*>) {
        // This runs before the status check, so the view accepts taps again whatever the outcome.
        praiseView.isEnabled = true
        when {
            rv.status -> {
                //更新当前点赞状态
                message.praise = !message.praise
                //当前人气值+1
                message.praiseAmount = message.praiseAmount + Constants.ONE
                // If talkAdapter is null, only the message object changes and no row is redrawn
                // here.
                adapter.talkAdapter?.notifyItemChanged(position)
            }

            rv.code == Constants.NETWORK_FAIL -> {
                ToastUtils.showToast(adapter.requireActivity(), R.string.network_fail)
            }

            else -> {
                ToastUtils.showToast(adapter.requireActivity(), R.string.fail_warn)
            }
        }
    }

}
