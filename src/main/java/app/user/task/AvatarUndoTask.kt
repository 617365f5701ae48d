/*
 * Asks the user service to undo an avatar change for one user and path. It then hands the service
 * result, or any exception thrown on the way, to the callback on the main thread.
 */
package app.user.task

import app.ui.AvatarUploadCallback2
import com.telratia.koalas.api.user.param.UAvatarUndoParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarUndoTask(
    private val userHolder: AvatarViewModel,
    private val userId: Long,
    private val avatarPath: String,
    private val callback: AvatarUploadCallback2
) {
    suspend fun execute() {
        try {
            val param = UAvatarUndoParam(userId, avatarPath)
            val r = userHolder.userService.undoAvatar(param)
            // Only the callback runs on Main, while the service call stays on the caller's
            // dispatcher.
            withContext(Dispatchers.Main) {
                SuccessNotifier(r, callback)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ErrorNotifier2(e, callback)()
            }
        }
    }
}
