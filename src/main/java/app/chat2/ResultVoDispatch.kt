/*
 * Maps a service result to an RV with null data. Only a code equal to SUCCESS reports success,
 * while a null or any other code reports FAIL.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal fun resultVoDispatch(vo: ResultVo<*>, callback: (RV<Any>) -> Unit) {
    if (vo.code == null || vo.code != Constants.SUCCESS) {
        callback.invoke(RV(false, Constants.FAIL, null))
        return
    }

    callback.invoke(RV(true, Constants.SUCCESS, null))
}
