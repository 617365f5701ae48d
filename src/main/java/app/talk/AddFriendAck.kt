/*
 * Handles the server's reply to an add-friend socket emit by parsing the argument at
 * Constants.ZERO as AddFriendAckVo and choosing feedback by its type. Type 3 shows a timed dialog
 * with the is_friend text and the target's nickname, and type 4 toasts a blacklist failure. Any
 * other value counts as sent and leaves the screen.
 */
package app.talk

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.AddFriendAckVo

import app.dialog.ToastDialog
import app.util.JsonUtils
import app.util.ToastUtils

import io.socket.client.Ack

class AddFriendAck(private val fragment: AddFriendFragment) : Ack {
    override fun call(vararg args: Any?) {
        val addFriendAckVo: AddFriendAckVo =
            JsonUtils.fromJson(args[Constants.ZERO].toString(), AddFriendAckVo::class.java)

        if (addFriendAckVo.type == 3) {
            val showContent: String = String.format(
                fragment.getString(R.string.is_friend), fragment.targetUser?.nickname
            )
            val toastDialog = ToastDialog()
            toastDialog.message = showContent
            toastDialog.gravity = 2
            toastDialog.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
            toastDialog.show(
                fragment.requireActivity().supportFragmentManager, "TOAST_DIALOG_FRAGMENT"
            )
        } else if (addFriendAckVo.type == 4) {
            ToastUtils.show(
                fragment.requireActivity(), R.string.fail_friend_black
            )
        } else {
            ToastUtils.show(
                fragment.requireActivity(), R.string.sent
            )
            // Only this branch leaves the screen; after types 3 and 4 the user stays on the form.
            fragment.returnToMainActivity()
        }
    }
}
