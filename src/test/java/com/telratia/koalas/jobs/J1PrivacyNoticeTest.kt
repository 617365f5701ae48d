package com.telratia.koalas.jobs

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1: the first-run privacy notice shows over the login, opens the agreements from the server and goes once agreed. */
@RunWith(RobolectricTestRunner::class)
class J1PrivacyNoticeTest {
    @Before fun server() { StubServer.start() }

    @Test fun theNoticeOpensTheAgreementsAndIsAgreedOnce() {
        val activity = Screen.launchMain()
        val fm = activity.supportFragmentManager
        assertTrue(Screen.settle { (fm.findFragmentByTag("SPLASH_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true })
        val splash = fm.findFragmentByTag("SPLASH_FRAGMENT") as DialogFragment
        val info = splash.dialog!!.findViewById<TextView>(R.id.agreement_info)
        val spans = (info.text as Spanned).getSpans(0, info.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)

        // The user agreement link: the WebView page comes from the server.
        spans.first { (info.text as Spanned).getSpanStart(it) == 8 }.onClick(info)
        assertTrue(Screen.settle { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true })
        val page = fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment
        val web = page.dialog!!.findViewById<WebView>(R.id.web)
        assertEquals(StubServer.start() + "/api/staff/agreement/eula", shadowOf(web).lastLoadedUrl)
        assertEquals(activity.getString(R.string.eula), page.dialog!!.findViewById<TextView>(R.id.tv_title_name).text.toString())
        page.dialog!!.findViewById<android.view.View>(R.id.go_back).performClick()
        Screen.settle(1_000)

        // The first start tells the server the device brand.
        assertTrue(Screen.settle { StubServer.get("/__stub/state").contains("\"kind\":\"splash\"") })

        // Agreeing records the notice and closes it; it does not come back on the next start.
        splash.dialog!!.findViewById<TextView>(R.id.agree).performClick()
        assertTrue(com.telratia.koalas.support.SmsLogin.await(6_000) { splash.dialog?.isShowing != true })
        assertTrue(activity.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE).getBoolean("INFORM_KEY", false))
        val again = Screen.launchMain()
        Screen.settle(1_000)
        assertFalse((again.supportFragmentManager.findFragmentByTag("SPLASH_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true)
    }
}
