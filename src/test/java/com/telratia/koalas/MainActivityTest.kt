/*
 * Checks under Robolectric which screen MainActivity shows first. With no stored user it is the
 * fragment tagged LOGIN_FRAGMENT; with a user stored through StubServer it is the HomeFragment
 * tagged MAIN_FRAGMENT, together with its bottom tabs.
 */
package com.telratia.koalas

import app.chat.socket.HomeFragment
import app.login.LoginFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: MonkApplication and MainActivity choose the first screen by the stored user. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Started before every test, ahead of Screen.launchMain.
     */
    @Before fun server() { StubServer.start() }

    @Test fun withNoStoredUserTheLoginScreenShows() {
        // The application Robolectric built must be MonkApplication, since its startup takes part
        // in choosing the first screen.
        assertTrue(RuntimeEnvironment.getApplication() is MonkApplication)
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        val login = activity.supportFragmentManager.findFragmentByTag("LOGIN_FRAGMENT")
        assertTrue("login shown: $login", login is LoginFragment && login.isVisible)
        // Launching also leaves app.crash.CrashHandler installed as the default uncaught exception
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is app.crash.CrashHandler)
    }

    @Test fun aStoredUserGoesStraightToTheHomeScreenWithItsFourTabs() {
        StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000001", "考拉")
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        val home = activity.supportFragmentManager.findFragmentByTag("MAIN_FRAGMENT")
        assertTrue("home shown: $home", home is HomeFragment && home.isVisible)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)!!
        // Item ids are compared as a list, so the order of the four tabs counts: square, find,
        // chat, mine.
        assertEquals(listOf(R.id.tab_square, R.id.tab_find, R.id.tab_chat, R.id.tab_mine),
            (0 until tabs.menu.size()).map { tabs.menu.getItem(it).itemId })
    }
}
