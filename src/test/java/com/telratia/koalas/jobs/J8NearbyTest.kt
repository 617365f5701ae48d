/*
 * Drives the square's nearby tab from start to finish. It seeds three located users, grants both
 * location permissions, opens the main screen, switches to the tab and feeds a GPS fix. The checks
 * then run in order: the listed rows and their distance labels, the place saved in USER_HELPER,
 * the location stored on the stub server, and that tapping the first row opens her page. Each
 * check polls with SmsLogin.await because these results appear only after later looper passes.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback2.SquareNearbyFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import com.telratia.koalas.support.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8 with J8b: the square's "发现" page takes a GPS fix, offsets it, has the server name the place, saves it, and lists the girls near it, nearest first. */
@RunWith(RobolectricTestRunner::class)
class J8NearbyTest {

    @Test fun fixIsOffsetGeocodedSavedAndNearbyGirlsListedByDistance() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000801", "找附近")).asJsonObject["id"].asLong
        // The seed has two women and one man around 三里屯, and only the women should survive the
        // default gender filter.
        StubServer.post("/__stub/seed", """{"users":[
            {"loginName":"13900000802","nickname":"远的她","gender":2,"location":{"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4609,"lat":39.9087}},
            {"loginName":"13900000803","nickname":"近的她","gender":2,"location":{"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4560,"lat":39.9380}},
            {"loginName":"13900000804","nickname":"他","gender":1,"location":{"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4555,"lat":39.9375}}]}""")
        // Permissions are granted before launch so the tab reads a location instead of showing the
        // prompt covered in J8NoLocationTest.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Screen.launchMain()
        // The tab layout fills in after launch, so the test waits for all three tabs before
        // selecting index 1.
        assertTrue(SmsLogin.await { activity.findViewById<TabLayout>(R.id.square_tab)?.tabCount == 3 })
        activity.findViewById<TabLayout>(R.id.square_tab).getTabAt(1)!!.select()
        assertTrue(SmsLogin.await { activity.supportFragmentManager.fragments.any { it is SquareNearbyFragment && it.isResumed } })

        // The device reports 116.4425, 39.9292; the app shifts it by +0.0126, +0.0081 before the server names it (三里屯, 朝阳区)
        Square.fix(116.4425, 39.9292)
        val list = { activity.findViewById<RecyclerView>(R.id.nearby_recycler_view) }
        // The list should have two rows. The man at 116.4555, 39.9375 is the closest of the three
        // to the offset fix, so dropping him shows the gender filter at work.
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 2 })
        Square.rows(list())
        // Rows are read by child position. 近的她 sits about 0.0009° east and 0.0007° north of the
        // offset fix, roughly 110 m away, so she must come first.
        assertEquals("近的她", list().getChildAt(0).findViewById<TextView>(R.id.nick).text.toString())
        assertEquals("远的她", list().getChildAt(1).findViewById<TextView>(R.id.nick).text.toString())
        assertTrue(list().getChildAt(0).findViewById<TextView>(R.id.roughly_info).text.startsWith("200米以内"))
        assertTrue(list().getChildAt(1).findViewById<TextView>(R.id.roughly_info).text.startsWith("3公里以内"))

        // The saved place holds the offset coordinates and the district the server named, not the
        // raw fix.
        val place = JsonParser.parseString(app.getSharedPreferences("USER_HELPER", 0).getString("USER_PLACE_KEY", null)).asJsonObject
        assertEquals("朝阳区", place["district"].asString)
        assertEquals(116.4551, place["longitude"].asDouble, 1e-9)
        assertEquals(39.9373, place["latitude"].asDouble, 1e-9)
        val saved = { JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locations"].asJsonObject[me.toString()] }
        // The upload to the stub server can trail the local save, so it is awaited before its
        // fields are read.
        assertTrue(SmsLogin.await { saved() != null })
        assertEquals("朝阳区", saved().asJsonObject["district"].asString)
        assertEquals(116.4551, saved().asJsonObject["lng"].asDouble, 1e-9)

        // A row opens her page
        assertTrue(tap(list().getChildAt(0)))
        val fm = activity.supportFragmentManager
        // Her page is found by its fragment tag and must show the tapped row's nickname.
        assertTrue(SmsLogin.await { fm.findFragmentByTag("PERSONAL_DYNAMIC_FRAGMENT")?.view?.let { texts(it).contains("近的她") } == true })
    }
}
