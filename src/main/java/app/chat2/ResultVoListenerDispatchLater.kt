/*
 * Maps a service result to an RV for a callback that takes an RV of any type. Only a code equal to
 * SUCCESS counts as success.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal fun resultVoListenerDispatchLater(vo: ResultVo<*>, callback: (RV<*>) -> Unit) {
    if (vo.code == null || vo.code != Constants.SUCCESS) {
        callback.invoke(RV(false, Constants.FAIL, null))
        return
    }

    // The returned RV carries only the status and never the data from vo.
    callback.invoke(RV(true, Constants.SUCCESS, null))
}
