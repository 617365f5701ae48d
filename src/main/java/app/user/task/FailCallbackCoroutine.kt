/*
 * Turns a failed nickname-save request into an unsuccessful RV for the callback: NETWORK_FAIL for
 * an IOException, FAIL for any other exception.
 */
package app.user.task

import app.ui.NicknameSaveCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

suspend fun FailCallbackCoroutine(ex: Exception, callback: NicknameSaveCallback) {
    if (ex is IOException) {
        // 网络连接异常
        callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
    } else {
        // 请求失败，通知 UI（在主线程）
        callback.invoke(RV(false, Constants.FAIL, null))
    }
}
