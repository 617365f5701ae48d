/*
 * Forwards a ResultVo to a TalkResultCallback. Unlike ResultCodeDispatcher, a failure keeps the
 * server's code, so a code X other than SUCCESS gives RV(false, X, null); only a null code becomes
 * Constants.FAIL.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

import app.callback2.TalkResultCallback

class ResultCodeForwarder(val result: ResultVo<*>, val callback: TalkResultCallback) {
    fun execute() {
        if(result.code == null || result.code != Constants.SUCCESS) {
            callback.invoke(RV(false, result.code ?: Constants.FAIL ,null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS ,null))
        }
    }
}
