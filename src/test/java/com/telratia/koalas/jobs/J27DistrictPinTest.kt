/*
 * Pins a district for the Recommend feed through CityDistrictFragment as a level-2 VIP. At each
 * level the test taps the first entry of the newest group and waits until a deeper group appears
 * or the picker closes. The test then checks that the stored region list and the label on the
 * settings row both match the names picked, in order.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.os.Looper
import java.time.Duration
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import app.talk.LocationSuggestionFragment
import app.ui.CityDistrictFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27: a VIP 2+ pins a district for the Recommend feed through CityDistrictFragment. */
@RunWith(RobolectricTestRunner::class)
class J27DistrictPinTest {
    @Before fun server() { StubServer.start() }

    @Test fun j27PickedDistrictIsPinnedForTheRecommendFeed() {
        val (activity, settings) = Settings.open("13900002701", rechargeType = 2)
        val fm = activity.supportFragmentManager
        Settings.tap(settings.requireView().findViewById(R.id.recommend_region))
        // Waits until the picker's adapter has loaded at least one group, so groups.last() below
        // has something to read.
        assertTrue(Screen.settle { (fm.findFragmentByTag("CITY_DISTRICT_FRAGMENT") as CityDistrictFragment?)?.pagerAdapter?.groups?.isNotEmpty() == true })
        val picker = fm.findFragmentByTag("CITY_DISTRICT_FRAGMENT") as CityDistrictFragment
        val picked = ArrayList<String>()
        // The picker is expected to remove itself after the last level. The loop ends only then.
        while (picker.isAdded) {
            val groups = picker.pagerAdapter!!.groups
            val level = groups.size
            // The newest group is the current level, and its first entry is picked.
            val name = groups.last().first().name
            picked += name
            // the pager lays its page out on the next frames
            val shown = Screen.settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Settings.clickable(picker.requireView(), name) != null }
            // On failure, the message lists the screen's texts and the pager's size and child
            // count.
            assertTrue("row $name shown: ${Screen.texts(activity)} pager ${picker.binding?.viewPager?.let { "${it.width}x${it.height} ${(it.getChildAt(0) as android.view.ViewGroup?)?.childCount}" }}", shown)
            Settings.tap(Settings.clickable(picker.requireView(), name)!!)
            // The next level is reached when the group count grows past the level. Closing the
            // picker also ends the wait.
            Screen.settle { !picker.isAdded || picker.pagerAdapter!!.groups.size > level }
        }
        val stored = activity.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getString("RECOMMEND_DISTRICT_KEY", null)
        // The stored JSON's region array must equal the picked names, in the order picked.
        assertEquals(picked, JsonParser.parseString(stored).asJsonObject["region"].asJsonArray.map { it.asString })
        // The label joins the names with spaces: picking A, B and C shows "A B C".
        assertEquals(picked.joinToString(" "), settings.requireView().findViewById<TextView>(R.id.recommend_place).text.toString())
    }
}
