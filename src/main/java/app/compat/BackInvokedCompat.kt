package app.compat

import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.RequiresApi

/**
 * Registers back callbacks on an OnBackInvokedDispatcher (API 33 and later).
 */
object BackInvokedCompat {

    /**
     * Registers callback at the overlay priority, so it takes the back gesture before the
     * system's own handling (such as a dialog cancelling itself).
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun register(dispatcher: OnBackInvokedDispatcher, callback: OnBackInvokedCallback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback)
    }
}
