/*
 * Checks that editing the profile signature sends it to review and then blocks further edits. The
 * test stores a fresh user, goes Mine tab → personal settings → mark row and types a new mark. It
 * then checks the server state, where planMark is set and markCheck reads 1, and the profile,
 * where the badge shows and the planned text appears. Each tap goes through click(), which waits
 * past the one-second throttle so that consecutive taps register.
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

/** J22: the signature ("mark") is edited on the profile and goes under review; while reviewed it can't be edited again. */
@RunWith(RobolectricTestRunner::class)
class J22SignatureTest {
    @Before fun server() { StubServer.start() }

    /**
     * Set at the start of the test. user() reads the stub state by this id.
     */
    private var userId = 0L

    @Test fun aNewSignatureIsSavedAsPlannedAndShownUnderReview() {
        // storeUser returns the stored user as JSON, and only its id is kept here.
        userId = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900002211", "考拉")).asJsonObject["id"].asLong
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        click(activity.findViewById(R.id.personal_setting))
        assertTrue(Screen.settle { fragment(activity, "MINE_SETTING_FRAGMENT")?.view != null })
        val profile = fragment(activity, "MINE_SETTING_FRAGMENT")!!.requireView()
        // A user with no mark yet shows the not-filled-in label.
        assertEquals("未填写", profile.findViewById<TextView>(R.id.mark).text.toString())

        click(profile.findViewById(R.id.mark_region))
        assertTrue(Screen.settle { fragment(activity, "MARK_FRAGMENT")?.view != null })
        val editor = fragment(activity, "MARK_FRAGMENT")!!.requireView()
        editor.findViewById<EditText>(R.id.mark).setText("慢慢来")
        // The counter reads 27 once the three-character mark is entered.
        assertEquals("27", editor.findViewById<TextView>(R.id.total_num).text.toString())
        click(editor.findViewById(R.id.save_data))
        // The server keeps the new text as planMark, a pending value, with markCheck at 1.
        assertTrue(Screen.settle { user()["planMark"]?.asString == "慢慢来" })
        assertEquals(1, user()["markCheck"].asInt)
        val badge = profile.findViewById<TextView>(R.id.mark_check)
        // Saving closes the editor, and the badge shows the under-review text.
        assertTrue(Screen.settle { fragment(activity, "MARK_FRAGMENT") == null && badge.isShown && badge.text.toString() == "审核中" })
        assertEquals("慢慢来", profile.findViewById<TextView>(R.id.mark).text.toString())   // the owner sees the planned mark while it is reviewed

        // Under review, the mark can't be edited again: a hint shows instead of the editor.
        click(profile.findViewById(R.id.mark_region))
        // Checked as soon as click() returns, so the editor must not open even briefly.
        assertNull(fragment(activity, "MARK_FRAGMENT"))
        assertTrue(Screen.settle { fragment(activity, "HINT_DIALOG_TAG")?.isResumed == true })
    }

    /**
     * Re-reads the stub state on each call, so repeated settle checks see the latest server data.
     */
    private fun user(): JsonObject =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject[userId.toString()].asJsonObject

    private fun fragment(activity: MainActivity, tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    /**
     * Idles the main looper for 1.1 s before clicking, to pass the click throttle. The assertion
     * fails the test when the view has no click listener.
     */
    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(v.performClick())
        Screen.settle(300)
    }
}
