/*
 * Logs in a viewer, seeds two other users and gives each one feed, the first holding a photo and
 * the second a video. It then opens the square and waits for both rows in the recommend list. It
 * taps the photo row's first thumbnail, checks that the photo dialog's pager sits on that photo
 * and that its image is shown, and dismisses it. Finally it taps the video row's media area and
 * checks that the video dialog plays the prefixed URL on a player that its player view shares.
 */
package com.telratia.koalas.jobs

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.talk.PhotoOutsideDialog
import app.talk.VideoOutsideFragment
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J35: a feed's photo opens the photo viewer on that photo; a feed's video opens the video viewer playing that video's URL. */
@RunWith(RobolectricTestRunner::class)
class J35ViewersTest {

    @Test fun squarePhotoAndVideoOpenTheirViewers() {
        StubServer.start()
        StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900003501", "看图")
        // The seed answer lists the new users' ids under data.users; the test takes them in order,
        // with the first posting the photo and the second the video.
        val users = JsonParser.parseString(StubServer.post("/__stub/seed", """{"users":[
            {"loginName":"13900003502","nickname":"拍照的她","gender":2},{"loginName":"13900003503","nickname":"拍视频的她","gender":2}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray.map { it.asLong }
        // A JSON fragment without braces, spliced into both feeds so they share one location; the
        // raw string's own first character is the opening quote of "province".
        val bj = """"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4551,"lat":39.9373"""
        StubServer.post("/__stub/seed", """{"miniFeeds":[
            {"userId":${users[0]},"message":"一张照片",$bj,"mediumList":[{"url":"dynamic/p.jpg","thumbnailUrl":"dynamic/p.jpg","type":1,"width":10,"height":10}]},
            {"userId":${users[1]},"message":"一段视频",$bj,"mediumList":[{"url":"dynamic/v.mp4","thumbnailUrl":"dynamic/v.jpg","type":2,"width":720,"height":1280,"duration":3000}]}]}""")

        val activity = Square.open()
        val fm = activity.supportFragmentManager
        val list = { activity.findViewById<RecyclerView>(R.id.recommend_recycler) }
        // Both feeds must be loaded before rowWith can find either row by its message text.
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 2 })
        Square.rows(list())

        // rowWith picks the row by its message text; the !! fails the test if no such row is
        // bound.
        assertTrue(tap(list().rowWith("一张照片")!!.findViewById(R.id.thumbnail_zero)))
        assertTrue(SmsLogin.await { (fm.findFragmentByTag("PHOTO_OUTSIDE_FRAGMENT") as PhotoOutsideDialog?)?.dialog?.isShowing == true })
        val photo = fm.findFragmentByTag("PHOTO_OUTSIDE_FRAGMENT") as PhotoOutsideDialog
        val pager = photo.binding!!.secondaryView as ViewPager2
        // pager.currentItem indexes the dialog's photos, so this proves the viewer opened on the
        // tapped photo; with one photo that index is 0.
        assertEquals("dynamic/p.jpg", photo.photos!![pager.currentItem].url)
        // The ViewPager2's child 0 is its inner RecyclerView; the test waits until position 0 is
        // bound and its ImageView is actually shown.
        assertTrue(SmsLogin.await { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.photo)?.isShown == true })
        // Dismissed so that the photo dialog is gone before the video row is tapped.
        photo.dismiss()

        assertTrue(tap(list().rowWith("一段视频")!!.findViewById(R.id.media_region)))
        assertTrue(SmsLogin.await { (fm.findFragmentByTag("VIDEO_OUTSIDE_FRAGMENT") as VideoOutsideFragment?)?.dialog?.isShowing == true })
        val video = fm.findFragmentByTag("VIDEO_OUTSIDE_FRAGMENT") as VideoOutsideFragment
        // As with the photo, the URL must equal the base plus the seeded relative path.
        assertEquals(Constants.MEDIUM_URL + "dynamic/v.mp4", video.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertSame(video.player, (video.binding!!.detailView as StyledPlayerView).player)
    }
}
