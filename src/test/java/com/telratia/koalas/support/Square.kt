package com.telratia.koalas.support

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The square (home's first tab) on a device whose user has granted location, and GPS fixes sent the way the device sends them. */
object Square {
    /** Grants location, starts the app and sends one fix at [lng], [lat] once the square listens for it. */
    fun open(lng: Double = 116.4425, lat: Double = 39.9292): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Screen.launchMain()
        fix(lng, lat)
        return activity
    }

    /** Waits until the app asks LocationManager for updates, then delivers a GPS fix there. */
    fun fix(lng: Double, lat: Double) {
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        check(SmsLogin.await { manager.locationUpdateListeners.isNotEmpty() }) { "the app asked for no location updates" }
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { longitude = lng; latitude = lat; time = System.currentTimeMillis() })
    }

    /** Lays [list] out on a phone-sized screen so its rows exist, and returns it. */
    fun rows(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }
}
