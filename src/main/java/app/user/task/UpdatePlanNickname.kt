/*
 * Sends a plan nickname update for a user through the avatar view model's user service. It then
 * hands the reply, or any thrown exception, to a callback coroutine on the main dispatcher.
 */
package app.user.task

import app.ui.NicknameSaveCallback
import com.telratia.koalas.api.user.param.UPlanNicknameParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdatePlanNickname(
    private val viewModel: AvatarViewModel,
    private val userId: Long,
    private val nickname: String,
    private val callback: NicknameSaveCallback
) {
    suspend operator fun invoke() {
        try {
            val vo = viewModel.userService.updatePlanNickname(UPlanNicknameParam(userId, nickname))
            withContext(Dispatchers.Main) { RechargeResultCoroutine(vo, callback) }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) { FailCallbackCoroutine(ex, callback) }
        }
    }
}
