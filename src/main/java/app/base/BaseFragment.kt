/*
 * Gives app fragments shared helpers: going back to the root of the host's back stack, clearing
 * the stored user, a one-second click throttle, and one-shot readers that delete an argument once
 * read. The navigation helpers act only when the host activity is MainActivity and do nothing
 * under any other activity.
 */
package app.base

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.telratia.koalas.MainActivity
import com.telratia.koalas.api.Constants
import helper.UserPrefs

open class BaseFragment : Fragment()  {

    /**
     * Changed only by allowClick when a call is accepted, so refused taps never extend the window.
     */
    var lastClickTime: kotlin.Long = Constants.LONG_ZERO

    fun popToRoot() {
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity

            mainActivity.fragmentStack.clear()

            // Popping inclusively to the first entry's id removes that entry and every one above
            // it. The back stack needs at least one entry, or getBackStackEntryAt throws.
            val firstBackStackEntry = mainActivity.supportFragmentManager.getBackStackEntryAt(Constants.ZERO)
            mainActivity.supportFragmentManager.popBackStack(firstBackStackEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun clearUserCode() {
        UserPrefs.saveUser(requireContext(), null)
        // A null value in putString removes USER_CODE_KEY, and apply writes the change in the
        // background.
        requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
            .putString("USER_CODE_KEY", null).apply()
    }

    // Returns false when called again within one second of the last accepted call.
    fun allowClick(): Boolean {
        // Example: a call accepted at 5000 ms is followed by one at 5600, which gives 600 < 1000
        // and is refused; a call at 6000 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false
        }

        lastClickTime = SystemClock.elapsedRealtime()

        return true
    }

    fun takeIntArgument(key: String): Int? {
        // When arguments exist, getInt gives 0, not null, for a missing key, so null comes only
        // with no arguments at all. Because the key is removed, a second take returns 0.
        val data = arguments?.getInt(key)
        arguments?.remove(key)
        return data
    }

    fun <T> takeParcelableArgument(key: String, clazz: Class<T>): T? {
        // S_V2 is API 32, so the typed getParcelable runs from API 33 on, and older versions use
        // the untyped call with an unchecked cast.
        val data: T? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            arguments?.getParcelable(key, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            arguments?.getParcelable<Parcelable>(key) as T?
        }
        arguments?.remove(key)
        return data
    }


    fun takeStringArgument(key: String): String? {
        val data = arguments?.getString(key)
        arguments?.remove(key)
        return data
    }

    /**
     * The null theme resolves the color without theme attributes.
     */
    fun getColorCompat(@ColorRes res: Int) = resources.getColor(res, null)

    fun requireSupportFragmentManager(): FragmentManager {
        return requireActivity().supportFragmentManager
    }

    open fun returnToMainActivity() {
        val activity = activity
        if (activity is MainActivity) {
            activity.handleBack()
        }
    }

    /**
     * Defaults to true, and subclasses override it to refuse going back.
     */
    open fun canGoBack() : Boolean = true


}
