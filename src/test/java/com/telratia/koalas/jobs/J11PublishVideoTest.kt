/*
 * Publishes a mini-feed with one gallery video and checks that the stub stored the video unchanged
 * along with a thumbnail taken from its frame. Gallery serves one video file with id 9 and a
 * duration of 12,000. Robolectric's ShadowMediaMetadataRetriever is given a 320×180 white frame
 * for that same URI, so a thumbnail the app extracts is that frame. After the address search, the
 * stored video bytes are compared with the gallery file, and the stored thumbnail is decoded to
 * check its width.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback2.PublishFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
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

/** J11: Square → skip_camera → a mini-feed with a gallery video (a frame of it as the thumbnail) at a searched address. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real bitmap decoding: the video's bytes are no picture, its frame is
class J11PublishVideoTest {

    @Test fun miniFeedWithGalleryVideo() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        StubServer.storeUser(app, "13900001102", "拍雪的人")
        // 4096 patterned bytes can be compared byte for byte after upload and don't decode as a
        // picture.
        Gallery.video = File(app.cacheDir, "snow.mp4").apply { writeBytes(ByteArray(4096) { (it * 7).toByte() }) }
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The URI built with id 9 matches the _ID Gallery reports, and 0L is the frame time; a
        // different id would leave the retriever without a frame for this video.
        ShadowMediaMetadataRetriever.addFrame(app, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 9), 0L, frame)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        tap(activity.findViewById(R.id.skip_camera))
        val fm = activity.supportFragmentManager
        assertTrue(SmsLogin.await { fm.findFragmentByTag("PUBLISH_FRAGMENT")?.isResumed == true })
        // The block is always false, so this lets 1,000 pass after the screen resumes.
        SmsLogin.await(1_000) { false }
        val publish = fm.findFragmentByTag("PUBLISH_FRAGMENT") as PublishFragment
        // One root view serves every lookup below, since the fragment stays the same until the
        // publish removes it.
        val view = publish.requireView()

        tap(view.findViewById(R.id.title_region))                     // talk → mini-feed
        view.findViewById<EditText>(R.id.publish_edit).setText("初雪")
        tap(view.findViewById(R.id.photo_album))
        val grid = view.findViewById<RecyclerView>(R.id.media_box)
        assertTrue(SmsLogin.await { laid(grid).childCount == 1 })
        // The play mark on the only cell shows that the item was listed as a video.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById<View>(R.id.video_play).visibility)
        tap(grid.getChildAt(0).findViewById(R.id.media_check))
        tap(view.findViewById(R.id.address_region))
        val sheet = publish.addressSelector!!
        assertTrue(SmsLogin.await { sheet.isResumed })
        sheet.requireView().findViewById<EditText>(R.id.search_text).setText("三里屯")
        tap(sheet.requireView().findViewById(R.id.search))
        val places = sheet.requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        assertTrue(SmsLogin.await { laid(places).rowWith("三里屯太古里") != null })
        tap(clickable(places.rowWith("三里屯太古里")!!)!!)
        assertTrue(SmsLogin.await { view.findViewById<TextView>(R.id.address).text.toString() == "三里屯太古里" })
        tap(view.findViewById(R.id.publish))
        // On failure the message lists the screen's texts, showing whatever hint appeared instead.
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await { !publish.isAdded })

        val feed = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["feeds"]
            .asJsonObject.entrySet().single().value.asJsonObject
        assertEquals("初雪", feed["message"].asString)
        val medium = feed["media"].asJsonArray.single().asJsonObject
        assertEquals(2, medium["type"].asInt)
        // The stored duration equals the DURATION column Gallery returns.
        assertEquals(12_000L, medium["duration"].asLong)
        // Maps a stored "/files/..." path to its file under the stub's data folder.
        val file = { key: String -> File("stubs/server/data/files", medium[key].asString.removePrefix("/files/")) }
        assertArrayEquals(Gallery.video.readBytes(), file("url").readBytes())            // the video, as it is in the gallery
        // Decoding relies on the class's native graphics mode; a width of 320 ties the thumbnail
        // to the registered frame rather than to the 1280 width Gallery reports for the video.
        assertEquals(320, file("thumbnailUrl").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size).width })    // its first frame, as a picture
    }

    private fun laid(list: RecyclerView) = list.apply {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920)
    }

    /** The device gallery: one MP4 video (id 9, 12 s) in MediaStore's video table, no photos. */
    class Gallery : ContentProvider() {
        companion object { lateinit var video: File }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // projection!! makes a query with a null projection throw.
            val cursor = MatrixCursor(projection!!)
            // Only URIs with a "video" segment get the row, so image queries return an empty
            // cursor and the grid shows only the video.
            if (uri.pathSegments.contains("video")) cursor.addRow(projection.map {
                when (it) {
                    // Must match the id used when the frame is registered in the test.
                    MediaStore.MediaColumns._ID -> 9L
                    MediaStore.MediaColumns.DISPLAY_NAME -> video.name
                    MediaStore.MediaColumns.SIZE -> video.length()
                    MediaStore.MediaColumns.DATE_ADDED -> 1_765_000_000L
                    MediaStore.MediaColumns.WIDTH -> 1280
                    MediaStore.MediaColumns.HEIGHT -> 720
                    MediaStore.MediaColumns.MIME_TYPE -> "video/mp4"
                    MediaStore.Video.Media.DURATION -> 12_000L
                    else -> null
                }
            })
            return cursor
        }
        /**
         * Every URI opens the one video, read only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
