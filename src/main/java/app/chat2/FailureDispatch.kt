package app.chat2

import app.callback.SearchByLoginNameCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

// I/O errors are reported as network failures, everything else as a plain failure.
internal fun failureDispatch(e: Exception, callback: SearchByLoginNameCallback) {
    if (e is IOException) {
        // Uses FAIL as the code when NETWORK_FAIL is null.
        callback.invoke(
            RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null),
        )
        // Returning here keeps a second callback from firing.
        return
    }

    callback.invoke(
        RV(false, Constants.FAIL, null),
    )
}
