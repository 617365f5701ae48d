/*
 * Does the same exception-to-failure mapping as the lambda dispatcher, but for a
 * TalkResultCallback; InsertTalkMessageTask calls it on the main thread when its request throws.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

import app.callback2.TalkResultCallback

import java.io.IOException

class ExceptionResultDispatcher(val error: Exception, val callback: TalkResultCallback) {
    fun execute() {
        if (error is IOException) {
            callback.invoke(RV(false, Constants?.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
