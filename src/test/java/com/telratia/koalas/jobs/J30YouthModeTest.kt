/*
 * Turns youth mode on from settings with a four-character password, which locks the app at once,
 * then unlocks it from the lock's close dialog. A wrong password there must raise the
 * password_error toast dialog and leave the server's entry in place. The right one must remove the
 * entry, switch the settings toggle text back and remove the lock. Each UI step is followed by a
 * settle on a condition, because dialogs and server calls complete only after the tap.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.YouthCloseDialogFragment
import app.login.YouthModeDialogFragment
import app.ui.YouthOpenDialog
import app.dialog.ToastDialog
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J30: youth mode is turned on with a password, which locks the app, and off with it from the lock (a wrong one is refused). */
@RunWith(RobolectricTestRunner::class)
class J30YouthModeTest {
    @Before fun server() { StubServer.start() }

    /**
     * Shared stub snapshot; passwords inside it is keyed by user id.
     */
    private fun state() = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject

    @Test fun j30YouthModeOpensWithAPasswordAndClosesWithIt() {
        val (activity, settings) = Settings.open("13900003001")
        val fm = activity.supportFragmentManager
        // The id is the key the server's password map uses for this user.
        val id = JsonParser.parseString(activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)).asJsonObject["id"].asString
        val toggle = settings.requireView().findViewById<TextView>(R.id.youth_toggle)
        Settings.tap(settings.requireView().findViewById(R.id.youth_region))
        assertTrue(Screen.settle { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? YouthOpenDialog)?.isResumed == true })
        val open = (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment).requireView()
        open.findViewById<EditText>(R.id.password).setText("123")
        // With three characters typed, the open button stays disabled.
        assertFalse("open needs exactly four characters", open.findViewById<View>(R.id.open).isEnabled)
        open.findViewById<EditText>(R.id.password).setText("1234")
        Settings.tap(open.findViewById(R.id.open))
        // Null-safe until the server holds a password for this user, then it must equal 1234.
        assertTrue("password set on the server", Screen.settle { state()["passwords"].asJsonObject[id]?.asString == "1234" })
        // The toggle captured earlier is the settings row's view, so its text updates in place.
        assertTrue(Screen.settle { toggle.text.toString() == activity.getString(R.string.youth_open) })

        // youth mode locks the app at once; its close button leads to the close dialog
        assertTrue("lock shows", Screen.settle { fm.fragments.any { it is YouthModeDialogFragment && it.isResumed } })
        // The lock fragment is kept to check isAdded at the end.
        val lock = fm.fragments.first { it is YouthModeDialogFragment }
        Settings.tap(lock.requireView().findViewById(R.id.close))
        assertTrue(Screen.settle { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? YouthCloseDialogFragment)?.isResumed == true })
        val close = (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment).requireView()
        // A wrong password is tried first, on the same close dialog that takes the right one
        // after.
        close.findViewById<EditText>(R.id.password).setText("9999")
        Settings.tap(close.findViewById(R.id.verify))
        // the app's toast is a ToastDialog (AppUtils.showToastDialog), not an Android Toast
        assertTrue(Screen.settle { (fm.findFragmentByTag("TOAST_DIALOG_FRAGMENT") as? ToastDialog)?.message == activity.getString(R.string.password_error) })
        // Checked right away: the refused password leaves the server entry in place.
        assertTrue(state()["passwords"].asJsonObject.has(id))
        close.findViewById<EditText>(R.id.password).setText("1234")
        Settings.tap(close.findViewById(R.id.verify))
        assertTrue("password cleared on the server", Screen.settle { !state()["passwords"].asJsonObject.has(id) })
        // Both must hold at once: the toggle reads youth_close and the lock is no longer added.
        assertTrue(Screen.settle { toggle.text.toString() == activity.getString(R.string.youth_close) && !lock.isAdded })
    }
}
