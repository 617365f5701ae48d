/*
 * Reports a server ResultVo to a ResultHandler: SUCCESS only when its code matches
 * Constants.SUCCESS, otherwise FAIL; its data is dropped.
 */
package app.user.task

import app.chat.ResultHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

suspend fun postResultCoroutine(data: ResultVo<*>, callback: ResultHandler) {
    if (data.code != Constants.SUCCESS) {
        callback.invoke(RV(false, Constants.FAIL, null))
        return
    }

    callback.invoke(RV(true, Constants.SUCCESS, null))
}
