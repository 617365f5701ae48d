/*
 * Checks the staff-contact chat, which needs no seeded peer. Build.BRAND is set to vivo by
 * reflection before the stub server and the app start. After launch the chat tab is expected to
 * list exactly one row, which is opened. A typed message is sent, and the stub's debug state must
 * contain it. The detail screen must then show the Constants.ROBOT_T1 greeting and the server's
 * reply.
 */
package com.telratia.koalas.jobs

import android.os.Build
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * J16: the staff contact is fetched at start and listed on the chat tab; a message to it goes out as
 * user_to_looker, the greeting (a vivo device's branch) shows and the server's reply comes back.
 */
@RunWith(RobolectricTestRunner::class)
class J16StaffContactTest {

    @Test fun staffRowOpensMessageGoesOutGreetingAndReplyShow() {
        // Set before launch so any code that reads Build.BRAND during this run sees vivo.
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "vivo")
        StubServer.start()
        StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000501", "我")

        val activity = Screen.launchMain()
        // Gives startup 3 s to fetch the staff contact before the chat tab is opened.
        Screen.settle(3_000)
        tap(activity.findViewById<View>(R.id.tab_chat))
        val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
        // Exactly one row is expected, because the staff contact is the only conversation this
        // user has.
        assertTrue("staff row: ${Screen.texts(activity)}", Screen.settle(10_000) { rows()?.childCount == 1 })
        tap(rows()!!.getChildAt(0))
        val detail = { activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment }
        assertTrue("chat opens", Screen.settle(5_000) { detail()?.isVisible == true })

        detail()!!.requireView().findViewById<EditText>(R.id.chat_edit).setText("请问怎么用")
        tap(detail()!!.requireView().findViewById(R.id.send_message))
        // The stub records the message in its debug state, and a substring match finds it.
        assertTrue("staff got it", Screen.settle(10_000) { StubServer.get("/__stub/state").contains("请问怎么用") })
        assertTrue("greeting and reply show: ${Screen.texts(activity)}", Screen.settle(10_000) {
            // The assertion needs both strings on screen: the constant greeting and the reply text
            // the stub sends back.
            Screen.texts(activity).let { Constants.ROBOT_T1 in it && "你好，留言已收到，我们会尽快回复。" in it } })
    }
}
