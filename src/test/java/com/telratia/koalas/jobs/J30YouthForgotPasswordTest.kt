/*
 * Gives a stored user a youth-mode password on the stub, through update_password, and in the
 * cached USER_KEY JSON. The launch then starts under the YouthModeDialogFragment lock. The lock's
 * close button opens YouthCloseDialogFragment, and its retrieve button opens the retrieve dialog.
 * The test then types the right password into the close dialog it kept hold of. The id leaving the
 * server's passwords map and the lock fragment no longer being added confirm the unlock.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.login.YouthCloseDialogFragment
import app.login.YouthModeDialogFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J30: a stored user with a youth-mode password starts to the youth lock; its close button offers the
 * forgot-password page, and the right password turns youth mode off and lifts the lock.
 */
@RunWith(RobolectricTestRunner::class)
class J30YouthForgotPasswordTest {
    @Before fun server() { StubServer.start() }

    /**
     * Reads the stub's password map, keyed by user id.
     */
    private fun passwords() = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["passwords"].asJsonObject

    @Test fun j30AYouthPasswordLocksTheStartUntilItIsGiven() {
        val app = RuntimeEnvironment.getApplication()
        val user = JsonParser.parseString(StubServer.storeUser(app, "13900003002", "考拉")).asJsonObject
        val id = user["id"].asString
        // The server and the local copy both carry 1234, so they agree at launch.
        StubServer.post("/api/user/update_password", """{"id":$id,"password":"1234"}""")
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
            .putString("USER_KEY", user.apply { addProperty("password", "1234") }.toString()).commit()
        val activity = Screen.launchMain()
        val fm = activity.supportFragmentManager
        assertTrue("lock shows", Screen.settle { fm.fragments.any { it is YouthModeDialogFragment && it.isResumed } })
        val lock = fm.fragments.first { it is YouthModeDialogFragment }
        Settings.tap(lock.requireView().findViewById(R.id.close))
        assertTrue(Screen.settle { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? YouthCloseDialogFragment)?.isResumed == true })
        val close = (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment).requireView()
        Settings.tap(close.findViewById(R.id.retrieve))
        // The retrieve dialog only has to be resumed; the close view captured above is still used
        // afterwards.
        assertTrue(Screen.settle { fm.fragments.any { it is app.login.YouthRetrieveDialogFragment && it.isResumed } })

        close.findViewById<EditText>(R.id.password).setText("1234")
        Settings.tap(close.findViewById(R.id.verify))
        // The right password clears the id on the server, not just locally.
        assertTrue("password cleared on the server", Screen.settle { !passwords().has(id) })
        // isAdded turning false means the lock fragment has been removed from the manager.
        assertTrue("lock gone", Screen.settle { !lock.isAdded })
    }
}
