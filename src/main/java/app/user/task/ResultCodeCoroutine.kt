/*
 * Maps a ResultVo to an RV without data for an AddCodeCallback. Only a code equal to
 * Constants.SUCCESS gives a successful result, and a null or different code gives FAIL.
 */
package app.user.task

import app.ui.AddCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultCodeCoroutine(private val result: ResultVo<*>, private val callback: AddCodeCallback) {
    suspend operator fun invoke() {
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback(RV(false, Constants.FAIL, null))
        } else {
            callback(RV<Any>(true, Constants.SUCCESS, null))
        }
    }
}
