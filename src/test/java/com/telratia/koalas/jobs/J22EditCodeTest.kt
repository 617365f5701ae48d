/*
 * Checks the rules on editing the koala code. openProfile stores a user and opens the Mine
 * profile, and the local save helper opens the code editor, types a value and saves it. An invalid
 * code must leave no entry in the server's codes map, and a valid one must reach both the server
 * and the profile row. A second change right after must leave the first value in place. Server
 * state is read back through code() from the stub state JSON.
 */
package com.telratia.koalas.jobs

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J22 rules: the koala code must match ACCOUNT_REGEX_EXP and changes at most once a year. */
@RunWith(RobolectricTestRunner::class)
class J22EditCodeTest {
    @Before fun server() { StubServer.start() }

    /**
     * Set by openProfile and used by user() and code() to pick this user's entry, which is keyed
     * by the id as text.
     */
    private var userId = 0L

    private fun openProfile(phone: String): MainActivity {
        userId = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), phone, "旧名字")).asJsonObject["id"].asLong
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        click(activity.findViewById(R.id.personal_setting))
        assertTrue(Screen.settle { fragment(activity, "MINE_SETTING_FRAGMENT")?.view != null })
        return activity
    }

    @Test fun theCodeMustMatchItsPatternAndChangesOnceAYear() {
        val activity = openProfile("13900002202")
        val profile = fragment(activity, "MINE_SETTING_FRAGMENT")!!.requireView()
        fun save(code: String) {
            click(profile.findViewById(R.id.code_region))
            assertTrue(Screen.settle { fragment(activity, "CODE_FRAGMENT")?.view != null })
            val editor = fragment(activity, "CODE_FRAGMENT")!!.requireView()
            editor.findViewById<EditText>(R.id.code).setText(code)
            click(editor.findViewById(R.id.save_data))
            Screen.settle(1_000)
        }
        save("1koala")   // must start with a letter
        assertTrue(activity.supportFragmentManager.findFragmentByTag("TOAST_DIALOG_FRAGMENT") != null)
        // Null here means the codes map has no entry for this user.
        assertTrue(code() == null)
        activity.supportFragmentManager.popBackStack()
        Screen.settle(500)

        save("koala_22")
        assertTrue(Screen.settle { code() == "koala_22" })
        assertTrue(Screen.settle { profile.findViewById<TextView>(R.id.code).text.toString() == "koala_22" })
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the CODE_FRAGMENT entry is popped
        // along with anything above it.
        activity.supportFragmentManager.popBackStack("CODE_FRAGMENT", 1)
        Screen.settle(500)

        save("koala_23")   // changed less than a year ago
        // Read straight after save; the stored code must still be the earlier one.
        assertEquals("koala_22", code())
    }

    private fun user(): JsonObject =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject[userId.toString()].asJsonObject

    private fun code(): String? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["codes"].asJsonObject[userId.toString()]?.asJsonObject?.get("code")?.asString

    private fun fragment(activity: MainActivity, tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    /**
     * idleFor runs main-looper work due within the next 1 100 ms before the click. performClick
     * returns true only when a click listener is set, and the assertion demands that.
     */
    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(v.performClick())
        Screen.settle(300)
    }
}
