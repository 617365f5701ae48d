/*
 * Sends a user's new nickname and gender through userService and reports the outcome to the
 * callback on the main thread as an RV with null data.
 */
package app.user.task

import app.ui.NicknameResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.UNicknameParam
import com.telratia.koalas.bean.RV
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AvatarViewModel.NicknameUpdateTask(
    userId: Long,
    nickname: String,
    gender: Int,
    callback: NicknameResultCallback
) {
    try {
        val vo = userService.updateNickname(UNicknameParam(userId, nickname, gender))
        withContext(Dispatchers.Main) {
            // A missing reply code and a non-success code both report FAIL; only an exact SUCCESS
            // match reports success.
            if (vo.code == null || vo.code != Constants.SUCCESS) {
                callback(RV(false, Constants.FAIL, null))
            } else {
                callback(RV(true, Constants.SUCCESS, null))
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // IOException maps to NETWORK_FAIL, and any other exception maps to FAIL.
            when (e) {
                is IOException -> callback(RV(false, Constants.NETWORK_FAIL, null))
                else -> callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
