/*
 * Maps a recharge ResultVo to an RV for the callback. It reports success only when the code equals
 * SUCCESS, and FAIL otherwise, including a null code.
 */
package app.user.task

import app.ui.NicknameSaveCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

suspend fun RechargeResultCoroutine(result: ResultVo<*>, callback: NicknameSaveCallback) {
    if (result.code != null && result.code == Constants.SUCCESS) {
        callback.invoke(RV(true, Constants.SUCCESS, null))
    } else {
        callback.invoke(RV(false, Constants.FAIL, null))
    }
}
