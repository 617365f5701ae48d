/*
 * Drives the settings screen of a user opened with rechargeType 4 through choosing a place in the
 * nationwide search, then checks what the stub server has stored as that user's location. Server
 * state is read through location(id), and the id comes from the USER_KEY JSON that Settings.open
 * leaves in USER_HELPER. The order of steps carries the test: the virtual place is set before
 * fix() fires, so the city must stay 上海市. The clear tap comes before the second fix, so that fix
 * must be reported and resolve to 朝阳区. Device fixes are injected through Robolectric's
 * LocationManager shadow.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talk.LocationSuggestionFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J28: a VIP 4 picks a place nationwide as a virtual location; it replaces the device's fix until it is cleared. */
@RunWith(RobolectricTestRunner::class)
class J28VirtualLocationTest {
    @Before fun server() { StubServer.start() }

    /**
     * Returns null while the stub holds no location entry for this id, so the settle predicates
     * below can poll it with ?. until the app has reported one.
     */
    private fun location(id: String): JsonObject? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locations"].asJsonObject[id]?.asJsonObject

    /** The device reports a fix at 三里屯 (before the app's fixed offset). */
    private fun fix() {
        // Fetches the same LocationManager that the app gets from the application context, so a
        // simulated fix reaches the app's listeners.
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Each coordinate is the target point minus a constant: the shadow delivers 116.4551 −
        // 0.0126 = 116.4425 and 39.9373 − 0.0081 = 39.9292. The time is stamped from the current
        // clock.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.4551 - 0.0126; latitude = 39.9373 - 0.0081; time = System.currentTimeMillis() })
    }

    @Test fun j28AVirtualPlaceReplacesTheFixUntilCleared() {
        val app = RuntimeEnvironment.getApplication()
        // Location permissions and an enabled GPS provider are set up before the settings screen
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val (activity, settings) = Settings.open("13900002801", rechargeType = 4)
        // The user id keys the stub's locations map that location(id) reads.
        val id = JsonParser.parseString(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)).asJsonObject["id"].asString
        val root = settings.requireView()
        val fm = activity.supportFragmentManager
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.virtual_region).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.virtual_clear).visibility)   // no virtual place yet

        // Virtual location → the nationwide search → a place in Shanghai
        Settings.tap(root.findViewById(R.id.virtual_region))
        // The tap opens a LocationSuggestionFragment tagged SUGGESTION_FRAGMENT; its view is read
        // only once it is resumed.
        assertTrue(Screen.settle { (fm.findFragmentByTag("SUGGESTION_FRAGMENT") as? LocationSuggestionFragment)?.isResumed == true })
        val search = (fm.findFragmentByTag("SUGGESTION_FRAGMENT") as LocationSuggestionFragment).requireView()
        assertEquals(activity.getString(R.string.search_all_hint), search.findViewById<EditText>(R.id.search_text).hint.toString())
        search.findViewById<EditText>(R.id.search_text).apply { requestFocus(); setText("外滩") }
        Settings.tap(search.findViewById(R.id.search))
        val list = search.findViewById<RecyclerView>(R.id.location_recycler_view)
        // On each poll the list is measured and laid out at 1080×1920, because a RecyclerView
        // creates no rows until it is laid out; rowWith then looks for the row showing 外滩.
        assertTrue(SmsLogin.await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
            list.rowWith("外滩") != null
        })
        Settings.tap(list.rowWith("外滩")!!)
        // Choosing the row makes the app report the place; the stub's district turning to 黄浦区
        // shows the report arrived, and the settings row then shows its street.
        assertTrue(Screen.settle { location(id)?.get("district")?.asString == "黄浦区" })
        assertEquals("中山东一路", root.findViewById<TextView>(R.id.virtual_place).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.virtual_clear).visibility)

        // The device's fix is not reported while the virtual place stands.
        fix()
        // Settles without a condition so that any report the fix would cause has its chance to
        // arrive; city still reading 上海市 afterwards shows it was not sent.
        Screen.settle(1_000)
        assertEquals("上海市", location(id)!!["city"].asString)

        // Cleared: the next fix is resolved and reported again.
        Settings.tap(root.findViewById(R.id.virtual_clear))
        // Checked with no settle first: the clear tap itself removes VIRTUAL_PLACE_KEY.
        assertNull(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("VIRTUAL_PLACE_KEY", null))
        // The pause separates the clear from the next fix, so the fix arrives after the clear tap
        // has been handled.
        Screen.settle(500)
        fix()
        // 朝阳区 can only come from the fix's coordinates, so this shows the device location is
        // reported again.
        assertTrue(Screen.settle { location(id)?.get("district")?.asString == "朝阳区" })
        assertEquals(View.GONE, root.findViewById<View>(R.id.virtual_clear).visibility)
    }
}
