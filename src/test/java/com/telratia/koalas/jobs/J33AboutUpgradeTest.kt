/*
 * Seeds an anchor config carrying a higher version, then checks that settings shows the upgrade
 * badge and that the about page shows the app's own version 1.0. The eula link must open an
 * AgreementDialogFragment. The upgrade tap must start DownloadService; Robolectric does not run
 * started services itself, so the test builds the service from the same intent. The downloaded apk
 * reaching the expected length in the downloader's directory confirms the download.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.TextView
import app.login.AgreementDialogFragment
import app.upgrade.DownloadManagerProvider
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.upgrade.service.DownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J33: the about page shows the version and the agreements; a newer version from the anchor config is downloaded. */
@RunWith(RobolectricTestRunner::class)
class J33AboutUpgradeTest {
    @Before fun server() { StubServer.start() }

    @Test fun aboutShowsVersionAndAgreementsAndANewerVersionIsDownloaded() {
        // Seeded before Settings.open, so the version config the screen loads already carries
        // versionCode 2.
        StubServer.post("/__stub/seed", """{"anchor":{"versionCode":2,"versionName":"1.0.1"}}""")
        val (activity, settings) = Settings.open("13900003301")
        assertTrue("upgrade badge", Screen.settle { settings.requireView().findViewById<View>(R.id.upgrade_badge).visibility == View.VISIBLE })
        val fm = activity.supportFragmentManager
        Settings.tap(settings.requireView().findViewById(R.id.about_region))
        assertTrue(Screen.settle { fm.findFragmentByTag("ABOUT_FRAGMENT")?.isResumed == true })
        val about = fm.findFragmentByTag("ABOUT_FRAGMENT")!!
        val page = about.requireView()
        // The page shows the app's own versionName, 1.0, not the seeded 1.0.1.
        assertEquals(activity.getString(R.string.version_name, "1.0"), page.findViewById<TextView>(R.id.version_name).text.toString())
        Settings.tap(page.findViewById(R.id.eula))
        assertTrue("eula shown", Screen.settle { fm.fragments.any { it is AgreementDialogFragment && it.isResumed } })
        (fm.fragments.first { it is AgreementDialogFragment } as AgreementDialogFragment).dismiss()
        // The pause lets the dismissal finish before the upgrade tap.
        Screen.settle(300)

        Settings.tap(page.findViewById(R.id.upgrade))
        // nextStartedService is the intent the app passed to startService, or null if none was
        // started, which fails the class check.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadService::class.java.name, started?.component?.className)
        // the system starts the service the app asked for
        Robolectric.buildService(DownloadService::class.java, started).create().startCommand(0, 1)
        // The apk lands in the downloader's directory under a fixed file name.
        val apk = File(DownloadManagerProvider.getInstance()!!.downloader!!.directory, "okaola-release.apk")
        // Waits up to 15_000 for the file to reach 22 bytes, the length the test expects of the
        // download.
        assertTrue("apk downloaded", Screen.settle(15_000) { apk.length() == 22L })
    }
}
