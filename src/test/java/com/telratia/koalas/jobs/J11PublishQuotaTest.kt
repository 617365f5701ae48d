/*
 * Checks the publish screen's refusals: a post with no place is stopped on the screen, and once
 * the stub holds ten talks and ten mini-feeds for the user, both a talk and a mini-feed get the
 * over-limit hint. One PublishFragment is used throughout. The talk's district comes from a
 * simulated location fix and the current-location row, and the mini-feed's address comes from a
 * search in the address sheet. The stub's state at the end shows that nothing new was stored.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.callback2.PublishFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J11's rules: no place, no post; the server's daily quotas answer 14001 (talk) and 14000 (mini-feed), and the screen shows the over-limit hint. */
@RunWith(RobolectricTestRunner::class)
class J11PublishQuotaTest {

    @Test fun noPlaceThenTalkAndMiniFeedOverTheDailyQuota() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900001111", "多产")).asJsonObject["id"].asLong
        // Builds ten objects for the user, messages 第1条 to 第10条, all in one district; the same
        // text seeds both talks and mini-feeds.
        val ten = (1..10).joinToString(",") { """{"userId":$id,"message":"第${it}条","province":"北京市","city":"北京市","district":"朝阳区"}""" }
        StubServer.post("/__stub/seed", """{"talks":[$ten],"miniFeeds":[$ten]}""")   // today's 10 of each, the stub's daily quota
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        tap(activity.findViewById(R.id.skip_camera))
        val fm = activity.supportFragmentManager
        assertTrue(SmsLogin.await { fm.findFragmentByTag("PUBLISH_FRAGMENT")?.isResumed == true })
        val publish = fm.findFragmentByTag("PUBLISH_FRAGMENT") as PublishFragment
        // Looks the view up through requireView on every call rather than holding one reference.
        val view = { idRes: Int -> publish.requireView().findViewById<View>(idRes) }
        (view(R.id.publish_edit) as EditText).setText("再来一条")

        // A talk without a district is not sent
        tap(view(R.id.publish))
        // Only the hint is checked here; that nothing was sent shows at the end, where the talk
        // count is still 10.
        assertTrue(SmsLogin.await { Screen.texts(activity).contains(app.getString(R.string.location_empty)) })

        // The district where the device is (the picker's current-location row), then the server says 14001
        tap(view(R.id.address_region))
        // This fix is what the picker turns into "北京市 北京市 朝阳区" below; time is set to now so the
        // fix carries a current timestamp.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { longitude = 116.4787 - 0.0126; latitude = 39.944 - 0.0081; time = System.currentTimeMillis() })
        val picker = publish.districtPicker!!
        assertTrue(SmsLogin.await { picker.view?.findViewById<TextView>(R.id.location)?.text.toString() == "北京市 北京市 朝阳区" })
        tap(picker.requireView().findViewById(R.id.current_location))
        assertTrue(SmsLogin.await { (view(R.id.address) as TextView).text.endsWith("朝阳区") })
        tap(view(R.id.publish))
        assertTrue(SmsLogin.await { Screen.texts(activity).contains(app.getString(R.string.over_limit)) })
        // The publish screen stays open after the refusal, so the same fragment is reused for the
        // mini-feed.
        assertTrue(publish.isResumed)

        // A mini-feed at a searched address: 14000, the same hint
        tap(view(R.id.title_region))
        tap(view(R.id.address_region))
        val sheet = publish.addressSelector!!
        assertTrue(SmsLogin.await { sheet.isResumed })
        sheet.requireView().findViewById<EditText>(R.id.search_text).setText("国贸")
        tap(sheet.requireView().findViewById(R.id.search))
        val places = sheet.requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        assertTrue(SmsLogin.await {
            // Measuring and laying out inside the wait lets the list create rows for results that
            // arrive between checks; rowWith only finds rows that exist.
            places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            places.layout(0, 0, 1080, 1920); places.rowWith("国贸商城") != null
        })
        tap(clickable(places.rowWith("国贸商城")!!)!!)
        assertTrue(SmsLogin.await { (view(R.id.address) as TextView).text.toString() == "国贸商城" })
        // The permissionChecker dialog is closed, and the wait holds until it is gone, so the
        // later check that it is resumed again passes only if this publish brought it back.
        publish.permissionChecker?.dismiss()
        assertTrue(SmsLogin.await { publish.permissionChecker?.isAdded != true })
        tap(view(R.id.publish))
        assertTrue(SmsLogin.await { publish.permissionChecker?.isResumed == true && Screen.texts(activity).contains(app.getString(R.string.over_limit)) })
        val state = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject
        // Both counts stay at the seeded ten: neither refused post was stored.
        assertEquals(10, state["talks"].asJsonObject.size())
        assertEquals(10, state["feeds"].asJsonObject.size())
    }
}
