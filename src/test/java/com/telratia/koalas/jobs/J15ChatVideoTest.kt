/*
 * Sends a gallery video in a chat and follows it to the video player. The media store is served by
 * J11PublishVideoTest.Gallery's provider, holding one video file whose first frame is registered
 * for its content uri. After an incoming message opens the chat, the test picks the video and
 * checks the chat_android payload it produces. The duration must be as expected, the uploaded file
 * must match the source byte for byte, and the thumbnail must be 320 px wide. The message must
 * also be stored with status 1, and tapping it must open VideoPlayerDialog holding the same uri
 * and url.
 */
package com.telratia.koalas.jobs

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.talk.VideoPlayerDialog
import app.util.ToastUtils
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.db.ChatDetailDB
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** J15: a gallery video goes out in a chat (upload_video, then chat_android with its ack), is stored, and opens in the video player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the video's first frame is its thumbnail
class J15ChatVideoTest {

    @Test fun galleryVideoGoesOutAndOpensInThePlayer() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000711", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000712","nickname":"小青","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // The 4096 bytes only serve as content to compare against the uploaded copy.
        J11PublishVideoTest.Gallery.video = File(app.cacheDir, "sea.mp4").apply { writeBytes(ByteArray(4096) { (it * 5).toByte() }) }
        // Registers the test provider under MediaStore.AUTHORITY, so the app's media queries are
        // answered by it.
        Robolectric.setupContentProvider(J11PublishVideoTest.Gallery::class.java, MediaStore.AUTHORITY)
        // The uri the player is later expected to hold for this video.
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 9)
        // Registers a white 320x180 frame at time 0 for that uri. The decoded thumbnail is later
        // expected to be 320 wide.
        ShadowMediaMetadataRetriever.addFrame(app, uri, 0L, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")

        Peer(other).connect("chat_android").use { peer ->
            val activity = Screen.launchMain()
            // Live delivery relies on the app's socket being connected before the peer emits.
            assertTrue("online", Screen.settle(20_000) { ToastUtils.socket.connected() })
            peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"发个视频","type":3}""")
            tap(activity.findViewById<View>(R.id.tab_chat))
            val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
            assertTrue(Screen.settle(10_000) { rows()?.rowWith("小青") != null })
            tap(rows()!!.rowWith("小青")!!)
            val detail = { activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment }
            assertTrue("chat opens", Screen.settle(5_000) { detail()?.isVisible == true && "发个视频" in Screen.texts(activity) })
            val view = detail()!!.requireView()

            tap(view.findViewById(R.id.photo_album))
            val grid = view.findViewById<RecyclerView>(R.id.media_box)
            assertTrue("gallery shows", SmsLogin.await { grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); grid.layout(0, 0, 1080, 800); grid.childCount == 1 })
            // clickable finds the clickable view inside the grid cell.
            tap(clickable(grid.getChildAt(0))!!)
            assertTrue("peer got the video", Screen.settle(15_000) { peer.received.any { it.first == "chat_android" && "\"url\":\"" in it.second } })
            // The last chat_android payload the peer received is the video message.
            val sent = JsonParser.parseString(peer.received.last { it.first == "chat_android" }.second).asJsonObject
            assertEquals(12_000L, sent["duration"].asLong)
            val url = sent["url"].asString
            // Upload paths are resolved under stubs/server/data/files relative to the working
            // directory, using the part of the url after "/files/".
            assertArrayEquals(J11PublishVideoTest.Gallery.video.readBytes(), File("stubs/server/data/files", url.substringAfter("/files/")).readBytes())
            // The thumbnail is decoded as a real bitmap, which needs the native graphics mode set
            // on the class.
            assertEquals(320, File("stubs/server/data/files", sent["thumbnailUrl"].asString.substringAfter("/files/")).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size).width })
            val stored = { runBlocking(Dispatchers.IO) { ChatDetailDB.INSTANCE.chatDetailEStorage().getLimitByUserId(other, 50, 0).map { it.content ?: "" } } }
            // The stored row is matched by the upload url together with status 1.
            assertTrue("stored as sent", Screen.settle(10_000) { stored().any { url in it && "\"status\":1" in it } })

            val list = view.findViewById<RecyclerView>(R.id.chat_list)
            // Finds the first visible row that has a media_video view, or null while none is
            // bound.
            val video = { (0 until list.childCount).map { list.getChildAt(it).findViewById<View?>(R.id.media_video) }.firstOrNull { it != null } }
            assertTrue("video in the chat", SmsLogin.await { video() != null })
            tap(video()!!)
            val player = { activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerDialog>().firstOrNull { it.dialog?.isShowing == true } }
            assertTrue("player opens", SmsLogin.await(5_000) { player() != null })
            // The player gets the local uri and the remote url, and both are checked against what
            // was sent.
            assertEquals(uri, player()!!.media!!.uri)
            assertEquals(url, player()!!.media!!.url)
        }
    }
}
