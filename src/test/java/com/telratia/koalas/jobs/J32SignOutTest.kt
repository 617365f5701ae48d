/*
 * Signs out from settings and checks three results: the login fragment is resumed, USER_KEY is
 * gone from USER_HELPER, and the settings fragment is no longer in the manager.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import app.login.LoginFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J32: signing out clears the user on this device and shows login. */
@RunWith(RobolectricTestRunner::class)
class J32SignOutTest {
    @Before fun server() { StubServer.start() }


    @Test fun j32SignOutClearsTheUserAndShowsLogin() {
        val (activity, settings) = Settings.open("13900003201")
        val fm = activity.supportFragmentManager
        // quit_region is the sign-out row; the same tap triggers all three results checked below.
        Settings.tap(settings.requireView().findViewById(R.id.quit_region))
        assertTrue("login shows", Screen.settle { (fm.findFragmentByTag("LOGIN_FRAGMENT") as LoginFragment?)?.isResumed == true })
        assertNull(activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null))
        // Looked up by tag, so null means the settings fragment was removed and not just hidden.
        assertTrue("settings gone", fm.findFragmentByTag("SETTING_UP_FRAGMENT") == null)
    }
}
