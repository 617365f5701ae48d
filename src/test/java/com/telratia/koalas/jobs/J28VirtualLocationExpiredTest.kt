/*
 * Checks that an expired VIP loses its location extras at launch. The test stores a user, seeds a
 * VIP record with a past vipTime at rechargeType 4, and writes a virtual place and pinned
 * districts into preferences before launching. After launch, both keys must be removed. The
 * virtual-location row in the settings screen must also be GONE.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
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

/** J28 gate: when the VIP has run out, the virtual place (and the pinned districts) are dropped and the row is hidden. */
@RunWith(RobolectricTestRunner::class)
class J28VirtualLocationExpiredTest {
    @Before fun server() { StubServer.start() }

    @Test fun anExpiredVipLosesItsVirtualPlace() {
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002802", "考拉")).asJsonObject["id"].asLong
        // The seeded vipTime is in the past, so the record exists but is no longer in force.
        StubServer.post("/__stub/seed", """{"vips":[{"userId":$id,"vipTime":"2020-01-01 00:00:00","rechargeType":4}]}""")
        // Set while the VIP was valid, as SettingsFragment stores them.
        val user = app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // The keys are written with commit(), so they are on disk before Screen.launchMain reads
        // them.
        user.edit().putString("VIRTUAL_PLACE_KEY", """{"province":"上海市","city":"上海市","district":"黄浦区","name":"中山东一路","longitude":121.4903,"latitude":31.2397}""").commit()
        val data = app.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
        data.edit().putString("RECOMMEND_DISTRICT_KEY", """{"type":1,"region":["上海市","上海市","黄浦区"]}""").commit()

        val activity = Screen.launchMain()
        // The virtual place is cleared after launch, so the test waits for it.
        assertTrue(Screen.settle { user.getString("VIRTUAL_PLACE_KEY", null) == null })
        // The pinned districts are checked once, after the virtual place is already gone.
        assertEquals(null, data.getString("RECOMMEND_DISTRICT_KEY", null))
        activity.findViewById<View>(R.id.tab_mine).performClick()
        // The wait's result is not asserted. The following tap and the assertion on the resumed
        // fragment catch a row that never showed.
        Screen.settle { activity.findViewById<View>(R.id.setting_up_region)?.isShown == true }
        Settings.tap(activity.findViewById(R.id.setting_up_region))
        assertTrue(Screen.settle { activity.supportFragmentManager.findFragmentByTag("SETTING_UP_FRAGMENT")?.isResumed == true })
        val root = activity.supportFragmentManager.findFragmentByTag("SETTING_UP_FRAGMENT")!!.requireView()
        // Level 4 would show this row, but the expired record hides it.
        assertEquals(View.GONE, root.findViewById<View>(R.id.virtual_region).visibility)
    }
}
