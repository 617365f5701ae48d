/*
 * Builds an avatar update request from a user and a cropped image, sends it through the owner's
 * user service, and reports the outcome to the callback on the main thread. ResultRelay handles a
 * returned response and ErrorRelay handles any exception.
 */
package app.user.task

import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.RV
import com.telratia.koalas.api.user.param.UPlanAvatarParam
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarUpdateTask(
    private val owner: AvatarViewModel,
    private val userVo: UserVo,
    private val cropperBean: CropperBeanM,
    private val callback: (RV<Any>) -> Unit
) {

    suspend fun run() {

        try {

            // A null in any of these fields throws here, before the request is sent, and the catch
            // below reports it as FAIL.
            val uPlanAvatarParam = UPlanAvatarParam(
                userVo.id!!,
                userVo.gender!!,
                userVo.avatar!!,
                cropperBean.path!!,
                cropperBean.portrait!!.width,
                cropperBean.portrait!!.byteCount.toLong()
            )

            val resultVo = owner.userService.updatePlanAvatar(uPlanAvatarParam)

            // Relaying on Main means the callback always runs on the main thread, on both the
            // success and error paths.
            withContext(Dispatchers.Main) {
                ResultRelay(resultVo, callback).run()
            }

        } catch (e: Exception) {

            withContext(Dispatchers.Main) {
                ErrorRelay(e, callback).run()
            }
        }
    }
}
