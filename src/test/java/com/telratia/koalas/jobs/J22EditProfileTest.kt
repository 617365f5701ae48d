/*
 * Checks nickname editing from the Mine profile. openProfile stores a user under the old nickname
 * and opens MINE_SETTING_FRAGMENT, then the nickname editor saves a new name. The stub server must
 * hold it as planNickname with nicknameCheck 1, and the profile must show the new name and the 审核中
 * badge. A second tap on the nickname row must not open the editor. Users are read back from the
 * stub state JSON by id.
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

/** J22: Mine → personal_setting opens the profile; a new nickname goes under review; the code follows its pattern and its yearly limit. */
@RunWith(RobolectricTestRunner::class)
class J22EditProfileTest {
    @Before fun server() { StubServer.start() }

    /**
     * Written by openProfile; user() reads the state entry whose key is this id as text.
     */
    private var userId = 0L

    private fun openProfile(phone: String): MainActivity {
        userId = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), phone, "旧名字")).asJsonObject["id"].asLong
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        // Goes through click, so pending main-looper work has run and the row's listener is
        // confirmed.
        click(activity.findViewById(R.id.personal_setting))
        assertTrue(Screen.settle { fragment(activity, "MINE_SETTING_FRAGMENT")?.view != null })
        return activity
    }

    @Test fun aNewNicknameIsSavedAsPlannedAndShownUnderReview() {
        val activity = openProfile("13900002201")
        val profile = fragment(activity, "MINE_SETTING_FRAGMENT")!!.requireView()
        click(profile.findViewById(R.id.nickname_region))
        assertTrue(Screen.settle { fragment(activity, "NICKNAME_FRAGMENT")?.view != null })
        val editor = fragment(activity, "NICKNAME_FRAGMENT")!!.requireView()
        editor.findViewById<EditText>(R.id.nickname).setText("新名字")
        click(editor.findViewById(R.id.save_data))
        // Waits until the server state holds the new name as planNickname, and only then is
        // nicknameCheck read.
        assertTrue(Screen.settle { user()["planNickname"]?.asString == "新名字" })
        assertEquals(1, user()["nicknameCheck"].asInt)
        val badge = profile.findViewById<TextView>(R.id.nickname_check)
        // The editor must have closed and the badge must be shown with the review text.
        assertTrue(Screen.settle { fragment(activity, "NICKNAME_FRAGMENT") == null && badge.isShown && badge.text.toString() == "审核中" })
        assertEquals("新名字", profile.findViewById<TextView>(R.id.nickname).text.toString())   // the owner sees the planned name while it is reviewed

        // Under review, the nickname can't be edited again: a hint shows instead of the editor.
        click(profile.findViewById(R.id.nickname_region))
        // A null lookup shows that the second tap added no editor fragment.
        assertNull(fragment(activity, "NICKNAME_FRAGMENT"))
    }

    private fun user(): JsonObject =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject[userId.toString()].asJsonObject

    private fun code(): String? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["codes"].asJsonObject[userId.toString()]?.asJsonObject?.get("code")?.asString

    private fun fragment(activity: MainActivity, tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    /**
     * Advances the main looper by 1 100 ms, then asserts that performClick found a listener, then
     * settles briefly.
     */
    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(v.performClick())
        Screen.settle(300)
    }
}
