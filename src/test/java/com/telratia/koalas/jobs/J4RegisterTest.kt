/*
 * Registers a test ContentProvider, Gallery, under the MediaStore authority and backs its images
 * table with an in-memory SQLite database. putImageInGallery writes a PNG to the cache directory
 * and inserts one row whose _data column holds that file's path, which is how openFile later finds
 * the bytes. The test settles the fee in advance with the free invite code, grants the media
 * permissions, and logs in. It then walks through the sex, nickname and birthday, and portrait
 * screens in order, picking and cropping the one gallery image and waiting for the upload. It ends
 * by reading the stub server's state to check the created account.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.socket.HomeFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.SmsLogin.await
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J4: a new user picks a sex, a nickname and birthday, a portrait from the gallery, and gets an account. */
@RunWith(RobolectricTestRunner::class)
class J4RegisterTest {
    /** The device's gallery: MediaStore's images table, as the media provider answers it. */
    class Gallery : ContentProvider() {
        /**
         * Set in onCreate; every query, insert and openFile goes through it.
         */
        private lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            // A null path gives an in-memory database, so the gallery exists only while this
            // provider instance lives.
            db = SQLiteDatabase.create(null)
            // The columns are those that putImageInGallery fills, and _data holds the file path
            // that openFile reads back.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _size INTEGER, date_added INTEGER, width INTEGER, height INTEGER, mime_type TEXT, _data TEXT)")
            return true
        }
        /**
         * The uri is ignored: every query goes to the images table, with no grouping and the
         * caller's sort order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("images", projection, selection, args, null, null, sort)
        /**
         * The returned uri is the given one with the new row id appended, so its lastPathSegment
         * is the _id that openFile looks up.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("images", null, values))
        /**
         * The mode is ignored; the file is always opened read-only from the path stored in _data.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            db.rawQuery("SELECT _data FROM images WHERE _id = ?", arrayOf(uri.lastPathSegment)).use { c ->
                c.moveToFirst(); return ParcelFileDescriptor.open(File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY)
            }
        }
        override fun getType(uri: Uri): String? = null
        /**
         * Delete and update change nothing and report 0 rows, so the gallery only grows by insert.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before fun server() {
        StubServer.start()
        SmsLogin.noticeAgreed()
    }

    private fun putImageInGallery(context: Context) {
        // Registering under MediaStore.AUTHORITY makes the app's MediaStore queries and file opens
        // reach Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val file = File(context.cacheDir, "koala.png")
        // 400×300, matching the WIDTH and HEIGHT values inserted below; the solid colour just
        // gives the file real pixels.
        val bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(120, 160, 90)) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "koala.png"); put(MediaStore.Images.Media.SIZE, file.length())
            // DATE_ADDED is in seconds, hence milliseconds divided by 1000.
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000); put(MediaStore.Images.Media.WIDTH, 400)
            put(MediaStore.Images.Media.HEIGHT, 300); put(MediaStore.Images.Media.MIME_TYPE, "image/png"); put(MediaStore.Images.Media.DATA, file.path)
        })
    }

    /**
     * Returns the dialog behind the tagged DialogFragment only while it is showing, and null
     * otherwise, so it works directly as an await predicate.
     */
    private fun dialog(fm: androidx.fragment.app.FragmentManager, tag: String) = (fm.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }

    @Test fun aNewUserRegistersWithAPortraitFromTheGalleryAndReachesHome() {
        val phone = "13900000041"
        // The number has used the free invite code before, so the fee is settled (J5) and registration follows.
        StubServer.post("/api/pay/ali/app_register_payment", """{"phoneNum":"$phone","inviteCode":111111}""")
        val app = RuntimeEnvironment.getApplication()
        putImageInGallery(app)
        // Without these grants, the picker would have no access to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val activity = Screen.launchMain()
        await(2_000) { false }
        SmsLogin.login(activity, phone)
        val fm = activity.supportFragmentManager
        // The failure message includes the screen's texts to show where the flow stopped instead.
        assertTrue("sex: ${Screen.texts(activity)}", await { fm.findFragmentByTag("REGISTER_SEX_FRAGMENT")?.isVisible == true })
        // Picking girl is what the final check expects as gender 2.
        fm.findFragmentByTag("REGISTER_SEX_FRAGMENT")!!.requireView().findViewById<View>(R.id.girl).performClick()

        assertTrue("nickname and birthday", await { fm.findFragmentByTag("REGISTER_N_B_FRAGMENT")?.isVisible == true })
        val nb = fm.findFragmentByTag("REGISTER_N_B_FRAGMENT")!!.requireView()
        nb.findViewById<EditText>(R.id.nick_name).setText("小考拉")
        await(1_200) { false }
        nb.findViewById<View>(R.id.birthday).performClick()
        // The picker opens on the latest birthday it allows (18 years ago today); confirm it.
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        // Depth-first search of the view tree for the first TextView whose text matches exactly;
        // returns null if none.
        fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }
        find(picker.window!!.decorView, "确定")!!.performClick()
        await(300) { false }
        val birthday = nb.findViewById<TextView>(R.id.birthday).text.toString()
        // The field must now hold a date shaped as four, two and two digits joined by hyphens.
        assertTrue(birthday, birthday.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        await(1_200) { false }
        nb.findViewById<View>(R.id.register_next).performClick()

        assertTrue("portrait", await { fm.findFragmentByTag("REGISTER_PORTRAIT_FRAGMENT")?.isVisible == true })
        val portrait = fm.findFragmentByTag("REGISTER_PORTRAIT_FRAGMENT")!!.requireView()
        portrait.findViewById<View>(R.id.portrait_region).performClick()
        assertTrue("picker", await { dialog(fm, "PHOTO_PICKER_FRAGMENT") != null })
        val list = dialog(fm, "PHOTO_PICKER_FRAGMENT")!!.findViewById<RecyclerView>(R.id.picker)
        // Both counts are needed: the adapter must hold the single inserted image, and its row
        // must be laid out before it can be clicked.
        assertTrue("gallery listed", await { list.adapter?.itemCount == 1 && list.childCount == 1 })
        // Clicks the row's content view if it has one, otherwise the row itself.
        list.getChildAt(0).findViewById<View>(R.id.content)?.performClick() ?: list.getChildAt(0).performClick()
        assertTrue("cropper", await { dialog(fm, "CROPPER_FRAGMENT") != null })
        await(1_200) { false }
        dialog(fm, "CROPPER_FRAGMENT")!!.findViewById<View>(R.id.confirm).performClick()
        // The upload gets up to 15 s; it counts as done once PORTRAIT_KEY is written to
        // DATA_HELPER.
        assertTrue("uploaded", await(15_000) { app.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getString("PORTRAIT_KEY", null) != null })
        await(1_200) { false }
        portrait.findViewById<View>(R.id.register_complete).performClick()

        assertTrue("home", await { fm.findFragmentByTag("MAIN_FRAGMENT").let { it is HomeFragment && it.isVisible } })
        val users = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject
        // users is an object keyed by id, so its values are scanned for the phone; first throws if
        // registration created no such user.
        val made = users.entrySet().map { it.value.asJsonObject }.first { it["loginName"].asString == phone }
        assertEquals("小考拉", made["nickname"].asString)
        assertEquals(2, made["gender"].asInt)
        assertNotNull(made["avatar"])
    }
}
