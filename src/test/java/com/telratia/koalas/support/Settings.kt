package com.telratia.koalas.support

import android.content.Context
import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import app.ui.SettingsFragment
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import org.robolectric.RuntimeEnvironment

/** A stored user (with a VIP of [rechargeType] on the server when given) opens Settings the way a user does: Mine tab, settings row. */
object Settings {
    /** A tap a second after the last one: BaseFragment.allowClick drops taps within 1000 ms of the (simulated) clock. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        view.performClick()
    }

    /** The shown view with this text, or its nearest ancestor that listens for clicks, under [root]. */
    fun clickable(root: View, text: String): View? {
        val found = ArrayList<View>()
        fun find(v: View) {
            if (!v.isShown) return
            if (v is android.widget.TextView && v.text?.toString() == text) found += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(root)
        for (match in found) {
            var v: View? = match
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            if (v != null) return v
        }
        return null
    }

    fun open(phone: String, rechargeType: Int? = null, youthPassword: String? = null): Pair<MainActivity, SettingsFragment> {
        val app = RuntimeEnvironment.getApplication()
        val user = JsonParser.parseString(StubServer.storeUser(app, phone, "考拉")).asJsonObject
        val id = user["id"].asLong
        if (youthPassword != null) {   // set on the server as the app sets it, and on the device
            StubServer.post("/api/user/update_password", """{"id":$id,"password":"$youthPassword"}""")
            app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                .putString("USER_KEY", user.apply { addProperty("password", youthPassword) }.toString()).commit()
        }
        if (rechargeType != null) StubServer.post("/__stub/seed", """{"vips":[{"userId":$id,"vipTime":"2099-01-01 00:00:00","rechargeType":$rechargeType}]}""")
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)   // every path has a size, as on a device
        val activity = Screen.launchMain()
        val vip = app.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        if (rechargeType != null) check(Screen.settle { vip.getString("KEY_VIP", null) != null }) { "VIP not fetched" }
        Screen.settle(1_000)
        activity.findViewById<View>(R.id.tab_mine).performClick()
        Screen.settle { activity.findViewById<View>(R.id.setting_up_region)?.isShown == true }
        tap(activity.findViewById(R.id.setting_up_region))
        Screen.settle { activity.supportFragmentManager.findFragmentByTag("SETTING_UP_FRAGMENT")?.isResumed == true }
        Screen.settle(500)
        return activity to activity.supportFragmentManager.findFragmentByTag("SETTING_UP_FRAGMENT") as SettingsFragment
    }
}
