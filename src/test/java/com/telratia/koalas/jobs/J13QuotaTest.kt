/*
 * Drives the find tab's place-search sheet through each state of the daily location quota, against
 * a stub server seeded with 5 uses for today. After launch the test waits until the app has copied
 * that count into the ANCHOR_HELPER preferences and the recharge flag into USER_VIP_HELPER. Each
 * later step taps address_layout and reads the outcome from one of these: the sheet's search hint,
 * the local counter, the server's debug state, the pay fragment or the over-quota toast. The steps
 * must run in this order. The first grant raises the count to 6, and every later step relies on 6
 * being past the quota and on the preferences and VIP record written by the steps before it.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.find.FindFragment
import app.util.AppUtils
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J13's daily location quota (5): at it the grant counts; past it the recharge screen or the toast; VIP 3 passes; VIP 4 searches nationwide. */
@RunWith(RobolectricTestRunner::class)
class J13QuotaTest {

    @Test fun quotaRechargeToastVip3AndNationwideVip4() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // storeUser returns the stored user as JSON, and its numeric id keys every later server
        // call and the debug-state lookup.
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900001311", "配额")).asJsonObject["id"].asLong
        // The seeded row is marked with today's local date, in the same yyyy-MM-dd form the
        // request body uses for dateMark.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Seeds 5 uses, which is exactly the quota, so the first tap lands on the boundary rather
        // than past it.
        StubServer.post("/api/times/location/save_or_update", """{"userId":$id,"dateMark":"$today","times":5}""")
        // Grants both location permissions on the application shadow before launch, so the app's
        // permission checks already pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val anchor = app.getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
        val vip = app.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        // Reads the cached counter on each call. The "{}" default and the ?. make it return null,
        // instead of throwing, until the app has written a JSON object with "times".
        val times = { JsonParser.parseString(anchor.getString("KEY_LOCATION_TIMES", "{}")).asJsonObject["times"]?.asInt }

        val activity = Screen.launchMain()
        // Waits for launch to sync both the count (5) and the open-recharge flag. The steps below
        // assume both values.
        assertTrue(Screen.settle { times() == 5 && vip.getBoolean("KEY_OPEN_RECHARGE", false) })
        // Feeds a current GPS fix through the shadow LocationManager. The city-limited hint
        // asserted later expects 北京市 for this fix.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { longitude = 116.4787 - 0.0126; latitude = 39.944 - 0.0081; time = System.currentTimeMillis() })
        // Gives the main looper 2 s to deliver the fix before the find tab is opened.
        Screen.settle(2_000)
        activity.findViewById<View>(R.id.tab_find).performClick()
        assertTrue(Screen.settle { activity.findViewById<View>(R.id.address_layout)?.isShown == true })
        // The recursive helper is used because FindFragment may sit in a child fragment manager
        // rather than directly in the activity's.
        val find = fragment(activity.supportFragmentManager, FindFragment::class.java)!!
        // The same sheet instance is kept for the whole test. Every tap shows it again, so close
        // must wait for it to be detached before the next tap.
        val sheet = find.vipDialog!!
        val hint = { sheet.requireView().findViewById<EditText>(R.id.search_text).hint.toString() }
        // Closing waits for !isAdded so the next tap on address_layout can add the sheet again
        // without a clash.
        val close = { tap(sheet.requireView().findViewById(R.id.location_go_back)); assertTrue(SmsLogin.await { !sheet.isAdded }) }

        // At the quota (5 of 5) the place is still granted and counted: 6, here and on the server; the search is city-limited
        tap(activity.findViewById(R.id.address_layout))
        // The sheet resuming is the sign that this use was granted.
        assertTrue(SmsLogin.await { sheet.isResumed })
        assertEquals("搜索北京市内的地点", hint())
        // 5 at the quota plus this grant gives 6.
        assertEquals(6, times())
        // Reads the stub's debug state, where locationTimes is keyed by the user id as a string,
        // to confirm the count also reached the server.
        assertTrue(SmsLogin.await { JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locationTimes"].asJsonObject[id.toString()].asJsonObject["times"].asInt == 6 })
        close()

        // Past it, without a VIP: the recharge screen opens and nothing is counted
        tap(activity.findViewById(R.id.address_layout))
        // With the count at 6 of 5 and recharge open, the pay page is expected instead of the
        // sheet.
        assertTrue(SmsLogin.await { activity.supportFragmentManager.findFragmentByTag("MINE_PAY_FRAGMENT")?.isResumed == true })
        // The refused tap must not count, so the counter stays at 6.
        assertEquals(6, times())
        activity.supportFragmentManager.popBackStack()
        // Waits until the pay fragment is removed, so the next tap starts from the main screen.
        assertTrue(SmsLogin.await { activity.supportFragmentManager.findFragmentByTag("MINE_PAY_FRAGMENT") == null })

        // Recharge closed: the over-quota toast instead
        vip.edit().putBoolean("KEY_OPEN_RECHARGE", false).commit()
        // With the flag written false through commit, the same tap should now take the toast
        // branch.
        tap(activity.findViewById(R.id.address_layout))
        assertTrue(SmsLogin.await { Screen.texts(activity).contains(app.getString(R.string.over_quota)) })
        assertNull(activity.supportFragmentManager.findFragmentByTag("MINE_PAY_FRAGMENT"))
        // The sheet stays detached: the toast replaces it, not accompanies it.
        assertTrue(!sheet.isAdded)

        // An unexpired VIP of level 3 passes the quota, still city-limited
        AppUtils.saveUserVip(app, UserVipVo(id, Date(System.currentTimeMillis() + 86_400_000L), 3))
        // The VIP expires 86_400_000 ms (24 h) from now, so it counts as unexpired for this tap.
        tap(activity.findViewById(R.id.address_layout))
        assertTrue(SmsLogin.await { sheet.isResumed })
        // Level 3 passes the quota but keeps the city-limited hint.
        assertEquals("搜索北京市内的地点", hint())
        close()

        // Level 4 searches nationwide: 外滩 (上海) is found from 北京
        AppUtils.saveUserVip(app, UserVipVo(id, Date(System.currentTimeMillis() + 86_400_000L), 4))
        tap(activity.findViewById(R.id.address_layout))
        assertTrue(SmsLogin.await { sheet.isResumed })
        // Level 4 swaps the hint for search_all_hint, which marks a nationwide search.
        assertEquals(app.getString(R.string.search_all_hint), hint())
        sheet.requireView().findViewById<EditText>(R.id.search_text).setText("外滩")
        tap(sheet.requireView().findViewById(R.id.search))
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        assertTrue(SmsLogin.await {
            // The RecyclerView is measured and laid out on each poll at 1080x1920. Without a
            // layout pass it creates no child rows, and rowWith would find nothing.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920); list.rowWith("外滩") != null
        })
        // Neither VIP opening was counted, so the total is still 6.
        assertEquals(6, times())
    }

    /**
     * Depth-first search: it checks each fragment, then its child manager, and returns the first
     * instance of type, or null when none is found.
     */
    private fun <T : Fragment> fragment(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            fragment(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }
}
