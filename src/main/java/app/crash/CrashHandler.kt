package app.crash

import android.util.Log

/**
 * Uncaught exception handler that MonkApplication installs: it logs the throwable, then hands it
 * to the handler that was the default before, so the process ends as it would have.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in thread ${thread.name}", throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
