package app.base

import android.os.SystemClock
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telratia.koalas.api.Constants

open class ThrottledDialogFragment : DialogFragment() {

    var lastClickTime: kotlin.Long = Constants.LONG_ZERO

    // Returns false when called again within one second of the last accepted call.
    fun allowClick(): Boolean {
        // Only accepted calls reset lastClickTime, so taps rejected inside the window never extend
        // it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false
        }

        lastClickTime = SystemClock.elapsedRealtime()

        return true
    }

    fun requireSupportFragmentManager(): FragmentManager {
        return requireActivity().supportFragmentManager
    }

}
