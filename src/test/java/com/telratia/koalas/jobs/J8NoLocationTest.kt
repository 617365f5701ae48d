/*
 * Checks the nearby tab when location permission was never granted and the first-run request is
 * already marked as done. After launch and selecting tab 1, the test waits for the location prompt
 * region. It then checks that there are no rows, that no listener is registered with
 * LocationManager, and that the stub server holds no location for the user. Finally, tapping the
 * prompt's open button must issue a new permission request that includes fine location.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback2.SquareNearbyFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8's gate: without location permission the Find page lists nobody, reads no location, and its prompt asks for the permission. */
@RunWith(RobolectricTestRunner::class)
class J8NoLocationTest {

    @Test fun withoutPermissionFindListsNobodyAndItsPromptAsks() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000821", "没开定位")).asJsonObject["id"].asLong
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900000822","nickname":"附近的她","gender":2,
            "location":{"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4560,"lat":39.9380}}]}""")
        // A later start: the square asked once already (and was refused), so no request is pending
        app.getSharedPreferences("SQUARE_HELPER", 0).edit().putBoolean("FIRST_OFF_LOCATION_KEY", false).commit()
        // Unlike J8NearbyTest, no permissions are granted before launch.
        val activity = Screen.launchMain()
        assertTrue(SmsLogin.await { activity.findViewById<TabLayout>(R.id.square_tab)?.tabCount == 3 })
        activity.findViewById<TabLayout>(R.id.square_tab).getTabAt(1)!!.select()
        val nearby = { activity.supportFragmentManager.fragments.firstOrNull { it is SquareNearbyFragment && it.isResumed } }
        // Waiting for the prompt region also makes sure the fragment is resumed before the checks
        // below read its views.
        assertTrue(SmsLogin.await { nearby()?.requireView()?.findViewById<View>(R.id.location_region)?.isShown == true })

        assertEquals(0, nearby()!!.requireView().findViewById<RecyclerView>(R.id.nearby_recycler_view).adapter!!.itemCount)
        // An empty listener list on the shadow LocationManager shows that no location updates were
        // requested.
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners.isEmpty())
        assertTrue(JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["locations"].asJsonObject[me.toString()] == null)

        // The last request before the tap is kept so the check below can tell a new request from
        // an earlier one.
        val before = shadowOf(activity).lastRequestedPermission
        assertTrue(tap(nearby()!!.requireView().findViewById(R.id.one_stop_open)))
        // The looper is idled for the full 300 ms so that work posted by the tap runs before the
        // request is read.
        Screen.settle(300)
        val asked = shadowOf(activity).lastRequestedPermission!!
        // The identity check (!==) demands a new request object, not one equal to the earlier one.
        assertTrue(asked !== before && asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
