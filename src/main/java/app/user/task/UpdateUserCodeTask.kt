/*
 * Updates a user's code through the view model's code service and relays either the result or the
 * thrown exception to the edit callback on the main thread.
 */
package app.user.task

import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.param.UUserCodeParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.EditCodeCallback

/**
 * 修改用户code
 */
suspend fun updateUserCodeTask(viewModel: FriendCodeViewModel, userId: Long, code: String, callback: EditCodeCallback) {
    try {
        // The service call runs on the caller's dispatcher; only the relay steps switch to Main.
        val result: ResultVo<*> = viewModel.userCodeService.updateCode(UUserCodeParam(userId, code))
        withContext(Dispatchers.Main)
        {
            ResultRelayG(result, callback).run()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main)
        {
            ErrorRelayG(e, callback).run()
        }
    }
}
