/*
 * Uploads a new avatar through the view model's UserService, then reports the result to an
 * AvatarUploadCallback on the main thread. Any exception is caught and passed to an error notifier
 * instead, including one thrown by the non-null assertions on the user and cropper fields.
 */
package app.user.task

import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.api.user.param.UAvatarParam
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.user.UserVo
import app.ui.AvatarUploadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateAvatarCoroutine(
    private val repository: AvatarViewModel, private val user: UserVo,
    private val cropper: CropperBeanM, private val callback: AvatarUploadCallback
) {
    suspend operator fun invoke() {
        try {
            // 更新远程头像
            val userService: UserService = repository.userService
            // Requires user.id, user.gender, cropper.path and cropper.portrait to be non-null, and
            // sends the portrait's width and byte count.
            val result: ResultVo<*> = userService.updateAvatar(
                UAvatarParam(
                    user.id!!, user.gender!!, user.avatarType,
                    cropper.path!!, cropper.portrait!!.width, cropper.portrait!!.byteCount.toLong()
                )
            )
            // Both notifiers are run on Dispatchers.Main, so the callback is always invoked on the
            // main thread.
            withContext(Dispatchers.Main) {
                ResultNotifier2(result, callback).execute()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ErrorNotifier3(e, callback).execute()
            }
        }
    }
}
