/*
 * Maps a server ResultVo onto an avatar callback. It reports success only when the code is
 * non-null and equals SUCCESS, and failure otherwise. The server's data is never passed on.
 */
package app.user.task

import app.ui.AvatarUploadCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultNotifier2(
    private val result: ResultVo<*>,
    private val callback: AvatarUploadCallback
) {
    suspend fun execute() {
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback.invoke(RV(false,
                Constants.FAIL, null))
        } else {
            callback.invoke(RV(true,
                Constants.SUCCESS, null))
        }
    }
}
