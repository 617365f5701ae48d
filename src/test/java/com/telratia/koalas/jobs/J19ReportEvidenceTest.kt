/*
 * Exercises the friend report dialog with evidence photos. A friendship and five gallery photos
 * are seeded and the media permissions granted, then the dialog is reached through Mine, friends,
 * the card, more and report. Sending with no reason must show the report_info_empty text. The add
 * tile then opens the multi-photo picker, where four checked photos lock the fifth. The final send
 * is checked in the stub state, where the friend report must carry both ids, the cause and four
 * distinct non-blank media urls.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Gallery
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J19: report a friend with evidence photos (Mine → friends → card → more → report). A reason is required; the gallery
 * picker stops at the four free slots; the photos go to /api/medium/report/upload, then the report with their urls.
 */
@RunWith(RobolectricTestRunner::class)
class J19ReportEvidenceTest {

    /**
     * Measures and lays the list out at a fixed 1080×1920 with EXACTLY specs, so its children
     * exist and can be read by index. It returns the same list for chaining.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test fun reportWithFourGalleryPhotos() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000901", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000902","nickname":"阿橙","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        StubServer.post("/__stub/seed", """{"friends":[[$me,$other]]}""")
        // Five photos, one more than the four free slots, so the fifth photo's checkbox can be
        // seen locked.
        Gallery.add(5)
        // Granted on the application shadow before launch; the picker step below depends on
        // reading the five photos.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")

        val activity = Screen.launchMain()
        val fm = activity.supportFragmentManager
        Screen.settle(3_000)
        tap(activity.findViewById<View>(R.id.tab_mine))
        Screen.settle(1_000)
        tap(activity.findViewById<View>(R.id.friend_region))
        val friends = { activity.findViewById<RecyclerView>(R.id.friend_recycler_view) }
        assertTrue("friend listed", Screen.settle(10_000) { friends()?.rowWith("阿橙") != null })
        tap(clickable(friends()!!.rowWith("阿橙")!!)!!)
        Screen.settle(2_000)
        tap(fm.findFragmentByTag("PERSONAL_FRAGMENT")!!.requireView().findViewById(R.id.more))
        assertTrue("info page", Screen.settle(5_000) { fm.findFragmentByTag("INFORMATION_FRAGMENT")?.isVisible == true })
        tap(fm.findFragmentByTag("INFORMATION_FRAGMENT")!!.requireView().findViewById(R.id.report_region))
        assertTrue("report dialog", Screen.settle(5_000) { fm.findFragmentByTag("FRIEND_REPORT_FRAGMENT")?.isResumed == true })
        val report = fm.findFragmentByTag("FRIEND_REPORT_FRAGMENT")!!.requireView()

        // The reason is required
        tap(report.findViewById(R.id.send))
        assertTrue("reason asked", Screen.settle(3_000) { app.getString(R.string.report_info_empty) in Screen.texts(activity) })

        // The add tile opens the gallery picker; four of five photos fill the free slots and the fifth is locked
        report.findViewById<EditText>(R.id.message_edit).setText("发骚扰信息")
        // Child 0 of the evidence box is the add tile while no photo is chosen.
        tap(laidOut(report.findViewById(R.id.report_box)).getChildAt(0))
        assertTrue("picker", SmsLogin.await { fm.findFragmentByTag("MULTI_PHOTO_PICKER_FRAGMENT")?.isResumed == true })
        val picker = fm.findFragmentByTag("MULTI_PHOTO_PICKER_FRAGMENT")!!.requireView()
        // Re-laid out on every call, so childCount and getChildAt reflect the rows the adapter has
        // bound since the last call.
        val grid = { laidOut(picker.findViewById(R.id.picker)) }
        assertTrue("gallery shows", SmsLogin.await { grid().childCount == 5 })
        val check = { i: Int -> grid().getChildAt(i).findViewById<CheckBox>(R.id.photo_check) }
        // Checks boxes 0 to 3, settling after each tap so the next tap sees the updated selection.
        for (i in 0 until 4) { tap(check(i)); Screen.settle(200) }
        assertFalse("fifth locked", check(4).isEnabled)
        tap(picker.findViewById(R.id.go_back))
        // With four photos the box holds four children, so the add tile is gone.
        assertTrue("four photos, no add tile", SmsLogin.await { laidOut(report.findViewById(R.id.report_box)).childCount == 4 })
        assertEquals(app.getString(R.string.friend_report_total, "4", "4"), report.findViewById<TextView>(R.id.total).text.toString())

        // Sent: the photos are uploaded, then the report carries their urls
        tap(report.findViewById(R.id.send))
        assertTrue("reported: ${Screen.texts(activity)}", Screen.settle(15_000) { app.getString(R.string.report_ok) in Screen.texts(activity) })
        // The state may arrive wrapped in data or bare; this line reads both shapes.
        val reports = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject.let { it["data"]?.asJsonObject ?: it }["reports"].asJsonArray
        val sent = reports.map { it.asJsonObject }.single { it["kind"].asString == "friend" }
        assertEquals(me, sent["userId"].asLong)
        assertEquals(other, sent["friendId"].asLong)
        assertEquals("发骚扰信息", sent["cause"].asString)
        val photos = sent["mediumList"].asJsonArray.map { it.asJsonObject["url"].asString }
        // The sent JSON serves as the failure message. Blanks are dropped and duplicates merged
        // before counting, so four different uploaded urls are needed.
        assertEquals(sent.toString(), 4, photos.filter { it.isNotBlank() }.distinct().size)
    }
}
