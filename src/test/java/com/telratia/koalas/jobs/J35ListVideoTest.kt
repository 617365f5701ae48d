/*
 * Seeds the stub server with a stored user and one mini-feed of that user's own, holding a single
 * video medium, then launches the main screen and switches the bottom navigation to the Mine tab.
 * It opens the user's post list and waits until the adapter reports exactly one item. It then taps
 * that row's media area and waits for the video dialog fragment under its tag to show. The checks
 * are that the player's current item points at the medium base URL joined with the seeded relative
 * path, and that the dialog's player view holds that same player.
 */
package com.telratia.koalas.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.talk.VideoDialogFragment
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J35 for lists: a video in my own mini-feeds (Mine → my posts) opens the list video viewer on that video's URL. */
@RunWith(RobolectricTestRunner::class)
class J35ListVideoTest {

    @Test fun myListVideoOpensTheVideoViewer() {
        StubServer.start()
        // The id read from the user JSON that storeUser returns becomes the feed's userId, so the
        // seeded post is this user's own and appears under Mine.
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900003511", "拍视频")).asJsonObject["id"].asLong
        // The medium's url is relative; the assertion below expects the viewer to prefix it with
        // Constants.MEDIUM_URL.
        StubServer.post("/__stub/seed", """{"miniFeeds":[{"userId":$me,"message":"我的视频","city":"北京市",
            "mediumList":[{"url":"dynamic/mine.mp4","thumbnailUrl":"dynamic/mine.jpg","type":2,"width":720,"height":1280,"duration":3000}]}]}""")
        val activity = Screen.launchMain()
        // A false-free settle simply lets start-up work run for 2 s before the tab is switched.
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        // The safe call and the comparison with true make a view that does not exist yet count as
        // not shown rather than throwing.
        assertTrue(SmsLogin.await { activity.findViewById<View>(R.id.dynamic_region)?.isShown == true })
        assertTrue(tap(activity.findViewById(R.id.dynamic_region)))
        // A lambda, not a value, so each poll looks the RecyclerView up again after the list has
        // been built.
        val list = { activity.findViewById<RecyclerView>(R.id.dynamic_recycler_view) }
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 1 })

        // With itemCount 1, child 0 is the only row laid out.
        assertTrue(tap(Square.rows(list()).getChildAt(0).findViewById(R.id.media_region)))
        val fm = activity.supportFragmentManager
        // The nullable cast lets a fragment that is not added yet yield null and keep polling
        // instead of throwing.
        assertTrue(SmsLogin.await { (fm.findFragmentByTag("VIDEO_INNER_FRAGMENT") as VideoDialogFragment?)?.dialog?.isShowing == true })
        val video = fm.findFragmentByTag("VIDEO_INNER_FRAGMENT") as VideoDialogFragment
        assertEquals(Constants.MEDIUM_URL + "dynamic/mine.mp4", video.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // assertSame checks identity, so the view must show this exact player and not a second
        // instance.
        assertSame(video.player, (video.binding!!.detailView as StyledPlayerView).player)
    }
}
