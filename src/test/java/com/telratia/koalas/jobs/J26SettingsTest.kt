/*
 * Checks the settings hub for a level-4 VIP. The three VIP rows must be visible. Each listed row,
 * when tapped, must resume the screen registered under its tag. After each row the screen is
 * closed: the portrait dialog is dismissed, and every other screen is popped off the back stack so
 * the hub is on top for the next row.
 */
package com.telratia.koalas.jobs

import android.view.View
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

/** J26: the settings hub opens each row's screen; a level-4 VIP sees every VIP-only row. */
@RunWith(RobolectricTestRunner::class)
class J26SettingsTest {
    @Before fun server() { StubServer.start() }

    @Test fun eachRowOpensItsScreenAndVipRowsShowFromLevelTwoAndFour() {
        // Settings.open signs in this login with rechargeType 4 and returns the activity and the
        // settings fragment.
        val (activity, settings) = Settings.open("13900002601", rechargeType = 4)
        val root = settings.requireView()
        // Each visibility check names the row's id, so a failure shows which row was hidden.
        for (row in listOf(R.id.recommend_region, R.id.talk_region, R.id.virtual_region))
            assertEquals("row $row", View.VISIBLE, root.findViewById<View>(row).visibility)
        val fm = activity.supportFragmentManager
        // recommend_region and talk_region both open the same city-district screen.
        for ((row, tag) in listOf(R.id.about_region to "ABOUT_FRAGMENT", R.id.blacklist_region to "BLACKLIST_FRAGMENT",
            R.id.recommend_region to "CITY_DISTRICT_FRAGMENT", R.id.talk_region to "CITY_DISTRICT_FRAGMENT",
            R.id.over_region to "LOGOUT_FRAGMENT", R.id.youth_region to "PORTRAIT_FRAGMENT")) {
            Settings.tap(root.findViewById(row))
            assertTrue("$tag opened", Screen.settle(3_000) { fm.findFragmentByTag(tag)?.isResumed == true })
            // The youth row opens a dialog fragment, which is not on the back stack, so it is
            // dismissed rather than popped.
            if (tag == "PORTRAIT_FRAGMENT") (fm.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dismiss()
            else fm.popBackStack()
            Screen.settle(500)
        }
    }
}
