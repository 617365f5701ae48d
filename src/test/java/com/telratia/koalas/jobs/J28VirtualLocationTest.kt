package com.telratia.koalas.jobs

import android.Manifest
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

/** J28: a VIP 4+ sets a virtual place from the nationwide suggestion; clearing it lets the device fix through again. */
@RunWith(RobolectricTestRunner::class)
class J28VirtualLocationTest {
    @Before fun server() { StubServer.start() }

    @Test fun j28VirtualPlaceReplacesTheFixAndClearingRestoresIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (activity, settings) = Settings.open("13900002801", rechargeType = 4)
        val userId = JsonParser.parseString(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)).asJsonObject["id"].asString
        val fm = activity.supportFragmentManager
        Settings.tap(settings.requireView().findViewById(R.id.virtual_region))
        assertTrue(Screen.settle { (fm.findFragmentByTag("SUGGESTION_FRAGMENT") as LocationSuggestionFragment?)?.isResumed == true })
        val sheet = fm.findFragmentByTag("SUGGESTION_FRAGMENT") as LocationSuggestionFragment
        assertEquals(2, sheet.searchType)
        val root = sheet.requireView()
        root.findViewById<EditText>(R.id.search_text).setText("外滩")
        Settings.tap(root.findViewById(R.id.search))
        assertTrue("suggestion listed", Screen.settle { Settings.clickable(root, "外滩") != null })
        Settings.tap(Settings.clickable(root, "外滩")!!)
        Screen.settle { serverLocation(userId)?.get("city")?.asString == "上海市" }
        assertEquals("上海市", serverLocation(userId)?.get("city")?.asString)
        assertTrue(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("VIRTUAL_PLACE_KEY", null)!!.contains("上海市"))
        assertEquals("外滩", settings.requireView().findViewById<TextView>(R.id.virtual_place).text.toString())

        // Clearing: the next fix (Beijing) is the user's location again
        Settings.tap(settings.requireView().findViewById(R.id.virtual_clear))
        Screen.settle(1_000)
        assertNull(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("VIRTUAL_PLACE_KEY", null))
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.93; longitude = 116.44; time = System.currentTimeMillis() })
        assertTrue(Screen.settle { serverLocation(userId)?.get("city")?.asString == "北京市" })
    }

    private fun serverLocation(userId: String) =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locations"]?.asJsonObject?.get(userId)?.asJsonObject
}
