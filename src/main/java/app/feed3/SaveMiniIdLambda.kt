/*
 * Handles the response of a call that yields a mini id. A non-success code goes back to the
 * callback; otherwise an id present in data is stored in DATA_HELPER preferences under
 * MINI_ID_KEY, and an empty result is reported. Callbacks run on the main dispatcher.
 */
package app.feed3

import android.app.Application
import android.content.Context
import app.callback2.MiniFeedResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveMiniIdLambda(
    private val result: ResultVo<*>?,
    private val contextProvider: MediaViewModel,
    private val callback: MiniFeedResultCallback
) {
    suspend fun save() {
        val code = result?.code
        if (code == null || code != Constants.SUCCESS) {
            // The server's own code is passed on; only a null result or code becomes FAIL.
            withContext(Dispatchers.Main) { callback.invoke(RV(false, code ?: Constants.FAIL, null)) }
            return
        }

        val id = result?.data as Long?
        if (id != null) {
            // apply() queues the write without blocking this coroutine.
            contextProvider.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).edit().putLong("MINI_ID_KEY", id).apply()
        }

        withContext(Dispatchers.Main) { EmptyResultLambda(callback).invoke() }
    }
}
