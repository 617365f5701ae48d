/*
 * Follows the Find tab from a located place to a searched one and a gender choice, then checks the
 * match list. The two seeded users share one place and birthday and differ only in gender, so 小明
 * being listed and 小红 being absent shows the gender choice does the filtering. fix sends the
 * device location once for the Square at start and again after the suggestion sheet opens.
 * FindFragment is found by a recursive search through the fragment managers.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.find.FindFragment
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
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

/** J13: Find → own place located → a searched place → gender "boy" → start matching lists the boys there. */
@RunWith(RobolectricTestRunner::class)
class J13LocationMatchTest {

    @Test fun searchedPlaceAndGenderMatchTheUsersThere() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        StubServer.storeUser(app, "13900001301", "寻人")
        // One location body is spliced into both users, so only gender tells them apart.
        val near = """"province":"北京市","city":"北京市","district":"海淀区","lng":116.3165,"lat":39.9843"""
        StubServer.post("/__stub/seed", """{"users":[
            {"loginName":"13900001302","nickname":"小明","gender":1,"birthday":"1997-01-02 00:00:00","location":{$near}},
            {"loginName":"13900001303","nickname":"小红","gender":2,"birthday":"1997-01-02 00:00:00","location":{$near}}]}""")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val activity = Screen.launchMain()
        Screen.settle(2_000)
        fix()   // the Square asks for the place at the start
        Screen.settle(2_000)
        activity.findViewById<View>(R.id.tab_find).performClick()
        assertTrue(Screen.settle { activity.findViewById<View>(R.id.address_layout)?.isShown == true })
        // FindFragment may sit in a child fragment manager, hence the recursive lookup.
        val find = fragment(activity.supportFragmentManager, FindFragment::class.java)!!

        // Own place: the permission is granted, the suggestion sheet opens (city-limited search) and lists the places near the new fix
        tap(activity.findViewById(R.id.address_layout))
        val sheet = find.vipDialog!!
        assertTrue(SmsLogin.await { sheet.isResumed })
        // The sheet is already resumed when this second fix is sent; the list below is then
        // expected to show 朝阳公园.
        fix()
        val search = sheet.requireView().findViewById<EditText>(R.id.search_text)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        assertTrue(SmsLogin.await { laid(list).rowWith("朝阳公园") != null })
        assertEquals("搜索北京市内的地点", search.hint?.toString())
        // Before a place is picked, heart_address shows the located city and district.
        assertEquals("北京市 朝阳区", activity.findViewById<TextView>(R.id.heart_address).text.toString())

        // A searched place in the city
        search.setText("中关村")
        tap(sheet.requireView().findViewById(R.id.search))
        assertTrue(SmsLogin.await { laid(list).rowWith("中关村广场") != null })
        tap(clickable(list.rowWith("中关村广场")!!)!!)
        // Picking a place closes the sheet, and its name replaces the district in heart_address.
        assertTrue(SmsLogin.await { !sheet.isAdded })
        assertEquals("中关村广场", activity.findViewById<TextView>(R.id.heart_address).text.toString())

        // Boys, then start matching
        tap(find.requireView().findViewById(R.id.gender_option))   // the Square tab has one too
        tap(activity.findViewById(R.id.start_matching))
        val matched = { activity.findViewById<RecyclerView>(R.id.matched_recycler_view) }
        assertTrue(SmsLogin.await { (matched()?.adapter?.itemCount ?: 0) > 0 })
        // The match screen's address shows the searched place.
        assertEquals("中关村广场", activity.findViewById<TextView>(R.id.address).text.toString())
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await { laid(matched()).rowWith("小明") != null })
        // The list was laid out by the wait above, so a missing 小红 row means she was filtered out.
        assertNull(matched().rowWith("小红"))
    }

    /**
     * time is set to now so the fix carries a current timestamp; the coordinates match the fix in
     * the publish-quota test.
     */
    private fun fix() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.4787 - 0.0126; latitude = 39.944 - 0.0081; time = System.currentTimeMillis() })

    private fun laid(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920)
    }

    /**
     * Depth-first: each fragment is tested, then its children, before its next sibling; the first
     * match is returned, and null means none in the whole tree.
     */
    private fun <T : Fragment> fragment(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            fragment(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }
}
