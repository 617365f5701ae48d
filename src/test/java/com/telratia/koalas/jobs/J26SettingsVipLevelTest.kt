/*
 * Checks the VIP gate in settings at level 2: the two district rows are shown and the
 * virtual-location row is GONE. This fits the level-4 check in J26SettingsTest.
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

/** J26 gate: a level-2 VIP sees the district rows but not virtual location (level 4). */
@RunWith(RobolectricTestRunner::class)
class J26SettingsVipLevelTest {
    @Before fun server() { StubServer.start() }

    @Test fun levelTwoShowsTheDistrictRowsButNotVirtualLocation() {
        // Only the settings fragment is needed, so the activity is discarded.
        val (_, settings) = Settings.open("13900002602", rechargeType = 2)
        val root = settings.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.recommend_region).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.talk_region).visibility)
        // GONE, not INVISIBLE, is expected, so the row takes up no space.
        assertEquals(View.GONE, root.findViewById<View>(R.id.virtual_region).visibility)
    }
}
