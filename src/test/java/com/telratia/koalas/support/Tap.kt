package com.telratia.koalas.support

import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the device clock pass the app's one-second click throttle (BaseFragment.allowClick), then clicks [view]. */
fun tap(view: View): Boolean {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
    return view.performClick()
}
