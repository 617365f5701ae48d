package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.YouthCloseDialogFragment
import app.ui.YouthOpenDialog
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J30: with youth mode on, the close dialog's forgot-password path shows the retrieve page. */
@RunWith(RobolectricTestRunner::class)
class J30YouthForgotPasswordTest {
    @Before fun server() { StubServer.start() }


    @Test fun j30ForgotPasswordShowsTheRetrievePage() {
        val (activity, settings) = Settings.open("13900003002", youthPassword = "1234")
        val fm = activity.supportFragmentManager
        assertEquals(activity.getString(R.string.youth_open), settings.requireView().findViewById<TextView>(R.id.youth_toggle).text.toString())
        Settings.tap(settings.requireView().findViewById(R.id.youth_region))
        assertTrue(Screen.settle { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? YouthCloseDialogFragment)?.isResumed == true })
        Settings.tap((fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment).requireView().findViewById(R.id.retrieve))
        assertTrue(Screen.settle { fm.fragments.any { it is app.login.YouthRetrieveDialogFragment && it.isResumed } })
    }
}
