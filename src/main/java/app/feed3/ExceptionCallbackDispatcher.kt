/*
 * Turns a caught exception into a failed RV for a lambda callback: an IOException reports
 * Constants.NETWORK_FAIL, falling back to Constants.FAIL if that is null, and anything else
 * reports Constants.FAIL.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

import java.io.IOException

class ExceptionCallbackDispatcher(private val error: Exception,
                                  private val callback: (RV<Any?>) -> Unit) {
    fun execute() {
        if(error is IOException) {
            callback.invoke(RV(false, Constants?.NETWORK_FAIL ?: Constants.FAIL ,null))
        } else {
            callback.invoke(RV(false, Constants.FAIL ,null))
        }
    }
}
