/*
 * Publishes twice from the Square as a stored user: first a talk whose district is chosen level by
 * level in the picker's city table, then a mini-feed with one gallery photo and a searched
 * address. Gallery is a ContentProvider registered under MediaStore's authority, and it answers
 * the app's media queries with one 2048-byte file. After each publish the stub server's state is
 * read to check what it stored, down to the uploaded file on disk. openPublish reopens the publish
 * screen for each post, while cityRow and laid force layout so that lists have rows to find.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callback2.PublishFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J11: Square → skip_camera → a talk in a district picked from the city table, then a mini-feed with a searched address and a gallery photo. */
@RunWith(RobolectricTestRunner::class)
class J11PublishTest {

    @Test fun talkWithDistrictThenMiniFeedWithAddressAndPhoto() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900001101", "发布者")).asJsonObject["id"].asLong
        // Gallery.photo is lateinit and must be set before the provider is queried; only its
        // 2048-byte length is checked after the upload.
        Gallery.photo = File(app.cacheDir, "sunset.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Registering under MediaStore.AUTHORITY routes the app's media queries and file opens to
        // Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val activity = Screen.launchMain()
        Screen.settle(2_000)

        // A talk: text, then the district 北京市 › 北京市 › 朝阳区 from the picker's city table
        var publish = openPublish(activity)
        publish.requireView().findViewById<EditText>(R.id.publish_edit).setText("朝阳下雪了")
        tap(publish.requireView().findViewById(R.id.address_region))
        val picker = publish.districtPicker!!
        // withIndex gives pages 0, 1 and 2 for province, city and district; each row is awaited on
        // its page and tapped before the next level is looked up.
        for ((level, name) in listOf("北京市", "北京市", "朝阳区").withIndex()) {
            var row: View? = null
            assertTrue("level $level $name", SmsLogin.await { row = cityRow(picker.requireView().findViewById(R.id.city_tab_view_pager2), level, name); row != null })
            tap(clickable(row!!)!!)
        }
        val address = { publish.requireView().findViewById<TextView>(R.id.address).text.toString() }
        assertTrue(SmsLogin.await { address().endsWith("朝阳区") })
        tap(publish.requireView().findViewById(R.id.publish))
        // A successful publish removes the fragment, so the test waits on its removal.
        assertTrue(SmsLogin.await { !publish.isAdded })
        // single() fails unless exactly one talk is stored, so a duplicate post also fails here.
        val talk = state()["talks"].asJsonObject.entrySet().single().value.asJsonObject
        assertEquals("朝阳下雪了", talk["message"].asString)
        assertEquals("朝阳区", talk["district"].asString)

        // A mini-feed: switch the mode, pick the gallery photo and the address 三里屯太古里 from the search
        publish = openPublish(activity)
        tap(publish.requireView().findViewById(R.id.title_region))
        publish.requireView().findViewById<EditText>(R.id.publish_edit).setText("三里屯的晚霞")
        tap(publish.requireView().findViewById(R.id.photo_album))
        val grid = publish.requireView().findViewById<RecyclerView>(R.id.media_box)
        // The grid has one cell because Gallery returns a row only for image queries.
        assertTrue(SmsLogin.await { laid(grid).childCount == 1 })
        tap(grid.getChildAt(0).findViewById(R.id.media_check))
        tap(publish.requireView().findViewById(R.id.address_region))
        val sheet = publish.addressSelector!!
        assertTrue(SmsLogin.await { sheet.isResumed })
        sheet.requireView().findViewById<EditText>(R.id.search_text).setText("三里屯")
        tap(sheet.requireView().findViewById(R.id.search))
        val places = sheet.requireView().findViewById<RecyclerView>(R.id.location_recycler_view)
        assertTrue(SmsLogin.await { laid(places).rowWith("三里屯太古里") != null })
        tap(clickable(places.rowWith("三里屯太古里")!!)!!)
        assertTrue(SmsLogin.await { address() == "三里屯太古里" })
        tap(publish.requireView().findViewById(R.id.publish))
        // On failure the message lists the screen's texts, showing whatever hint appeared instead.
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await { !publish.isAdded })
        val feed = state()["feeds"].asJsonObject.entrySet().single().value.asJsonObject
        assertEquals(id, feed["userId"].asLong)
        assertEquals("三里屯的晚霞", feed["message"].asString)
        assertEquals("三里屯太古里", feed["address"].asString)
        val url = feed["media"].asJsonArray.single().asJsonObject["url"].asString
        // The stored url is "/files/<name>", and the name is resolved under the stub's data folder
        // relative to the working directory; its 2048 bytes match the photo written above.
        assertEquals(2048L, File("stubs/server/data/files", url.removePrefix("/files/")).length())   // the photo's bytes, uploaded
    }

    private fun openPublish(activity: MainActivity): PublishFragment {
        tap(activity.findViewById(R.id.skip_camera))
        val fm = activity.supportFragmentManager
        assertTrue(SmsLogin.await { fm.findFragmentByTag("PUBLISH_FRAGMENT")?.isResumed == true })
        // The block is always false, so this only lets 1,000 pass after the screen is resumed.
        SmsLogin.await(1_000) { false }
        return fm.findFragmentByTag("PUBLISH_FRAGMENT") as PublishFragment
    }

    /** The row showing [name] on page [level] of the picker (each page a list of one level). */
    private fun cityRow(pager: ViewPager2, level: Int, name: String): View? {
        // Laying out the whole root at 1080×1920 sizes the pager and its pages so that their rows
        // get created.
        pager.rootView.let { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920) }
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and each page's
        // item view is itself a list; a null return while that holder doesn't exist makes the
        // caller's wait retry.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(level)?.itemView as RecyclerView? ?: return null
        return laid(page).rowWith(name)
    }

    /**
     * Returns the stub's whole stored state; callers read "talks" or "feeds", each an object with
     * one entry per record.
     */
    private fun state(): JsonObject = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /**
     * Returns the same list after a layout pass, so rowWith sees freshly bound rows.
     */
    private fun laid(list: RecyclerView) = list.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }

    /** The device gallery: one JPEG photo in MediaStore's image table, no videos. */
    class Gallery : ContentProvider() {
        companion object { lateinit var photo: File }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // projection!! makes a query with a null projection throw; the cursor has exactly the
            // requested columns.
            val cursor = MatrixCursor(projection!!)
            // Only URIs with an "images" path segment get the row, so video queries return an
            // empty cursor; any column not named below is null.
            if (uri.pathSegments.contains("images")) cursor.addRow(projection.map {
                when (it) {
                    // The id is fixed, and openFile ignores the URI, so any id opens the same
                    // photo.
                    MediaStore.MediaColumns._ID -> 7L
                    MediaStore.MediaColumns.DISPLAY_NAME -> photo.name
                    MediaStore.MediaColumns.SIZE -> photo.length()
                    MediaStore.MediaColumns.DATE_ADDED -> 1_765_000_000L
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT -> 640
                    MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"
                    else -> null
                }
            })
            return cursor
        }
        /**
         * Every URI opens the one photo, read only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * insert, delete and update change nothing, so the gallery stays read-only to the app.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
