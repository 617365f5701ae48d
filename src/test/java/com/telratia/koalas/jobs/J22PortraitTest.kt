/*
 * Drives the portrait journey end to end on Robolectric against the stub server. The test first
 * builds a one-image gallery and a PNG file in the cache directory. It then seeds a user who
 * already has an approved avatar and stores that user locally, launches the main screen and walks
 * from the Mine tab to the profile. Each step is checked both on screen, through the dialog
 * helper, and on the server, through user(). The steps must run in order: pick, crop and upload
 * leave a pending portrait, which blocks the picker and which the before-portrait screen then
 * reverts.
 */
package com.telratia.koalas.jobs

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin.await
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J22: a new portrait is picked from the gallery, cropped and uploaded, and waits for review; the pending change can be undone. */
@RunWith(RobolectricTestRunner::class)
class J22PortraitTest {
    @Before fun server() { StubServer.start() }

    /**
     * Holds 0 until the seeded user is looked up, so user() only returns this user once that
     * lookup has run.
     */
    private var userId = 0L

    /**
     * Reads the stub server's whole state on every call and returns this user's entry, keyed by
     * the id as a string. A missing entry fails with a null-pointer exception rather than
     * returning null.
     */
    private fun user(): JsonObject =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject[userId.toString()].asJsonObject

    /**
     * Returns the dialog only when the fragment with this tag exists, is a DialogFragment and its
     * dialog is on screen, so a dismissed or hidden dialog counts as absent.
     */
    private fun dialog(fm: FragmentManager, tag: String) = (fm.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }

    @Test fun aPickedPortraitIsUploadedForReviewAndCanBeUndone() {
        val app = RuntimeEnvironment.getApplication()
        // The gallery holds one image (MediaStore's images table, answered by J4's test provider).
        Robolectric.setupContentProvider(J4RegisterTest.Gallery::class.java, MediaStore.AUTHORITY)
        // Writes a solid-colour 400×300 PNG that the gallery row below points at through its DATA
        // path.
        val file = File(app.cacheDir, "beach.png")
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(60, 120, 200)) }
            .let { bmp -> file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Adds exactly one image row, which is why the picker later expects one item. Its width,
        // height, size and MIME type match the file written above.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png"); put(MediaStore.Images.Media.SIZE, file.length())
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000); put(MediaStore.Images.Media.WIDTH, 400)
            put(MediaStore.Images.Media.HEIGHT, 300); put(MediaStore.Images.Media.MIME_TYPE, "image/png"); put(MediaStore.Images.Media.DATA, file.path)
        })
        // Grants the media-read permissions up front, so the picker lists the gallery instead of
        // asking for access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // A user whose portrait was approved before.
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900002221","nickname":"考拉","gender":1,"birthday":"1996-03-04 00:00:00","avatar":"portrait/before.png"}]}""")
        // Asks the server for the seeded user by login name. The returned data object supplies
        // both the id and the JSON stored below.
        val stored = JsonParser.parseString(StubServer.post("/api/user/look", """{"loginName":"13900002221"}""")).asJsonObject["data"]
        userId = stored.asJsonObject["id"].asLong
        // The write uses commit() rather than apply(), so the user is on disk before the activity
        // launches.
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY", stored.toString()).commit()

        val activity = Screen.launchMain()
        val fm = activity.supportFragmentManager
        // Gives the main screen two seconds of looper time to finish its start-up before the tab
        // is switched.
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        tap(activity.findViewById(R.id.personal_setting))
        assertTrue(Screen.settle { fm.findFragmentByTag("MINE_SETTING_FRAGMENT")?.view != null })
        val profile = fm.findFragmentByTag("MINE_SETTING_FRAGMENT")!!.requireView()

        // Portrait row → the gallery → crop → upload: the new portrait waits for review.
        tap(profile.findViewById(R.id.portrait_region))
        // The picker is a dialog fragment, so it is found by tag and has to be showing.
        assertTrue("picker", await { dialog(fm, "MINE_PHOTO_PICKER_FRAGMENT") != null })
        val list = dialog(fm, "MINE_PHOTO_PICKER_FRAGMENT")!!.findViewById<RecyclerView>(R.id.picker)
        // Waits until the adapter reports the single image and the row has also been laid out,
        // because getChildAt(0) below needs a real child view.
        assertTrue("gallery listed", await { list.adapter?.itemCount == 1 && list.childCount == 1 })
        // Taps the row's content view when the row has one, and otherwise taps the row itself.
        tap(list.getChildAt(0).findViewById(R.id.content) ?: list.getChildAt(0))
        assertTrue("cropper", await { dialog(fm, "MINE_CROPPER_FRAGMENT") != null })
        tap(dialog(fm, "MINE_CROPPER_FRAGMENT")!!.findViewById(R.id.confirm))
        // Uses a 15-second wait because cropping and uploading go through the server. The wait
        // passes once the user has a planAvatar and avatarCheck reads 1.
        assertTrue("planned portrait", await(15_000) { user().has("planAvatar") && user()["avatarCheck"].asInt == 1 })
        val badge = profile.findViewById<TextView>(R.id.portrait_check)
        // The badge must be visible with the under-review text, and the picker must have closed
        // after the upload.
        assertTrue(await { badge.isShown && badge.text.toString() == "审核中" && dialog(fm, "MINE_PHOTO_PICKER_FRAGMENT") == null })
        // Under review, the portrait row shows a hint instead of the gallery.
        tap(profile.findViewById(R.id.portrait_region))
        assertTrue("hint", await { dialog(fm, "HINT_DIALOG_TAG") != null })
        // Checked right after the hint appears: the same tap must not also open the picker.
        assertTrue(dialog(fm, "MINE_PHOTO_PICKER_FRAGMENT") == null)

        // Portrait → more → "before": the approved portrait is put back and the pending one dropped.
        tap(profile.findViewById(R.id.portrait))
        assertTrue("portrait dialog", await { dialog(fm, "PORTRAIT_FRAGMENT") != null })
        tap(dialog(fm, "PORTRAIT_FRAGMENT")!!.findViewById(R.id.more))
        assertTrue("menu", await { dialog(fm, "MORE_PORTRAIT_DIALOG_FRAGMENT") != null })
        tap(dialog(fm, "MORE_PORTRAIT_DIALOG_FRAGMENT")!!.findViewById(R.id.before))
        assertTrue("before", await { dialog(fm, "BEFORE_PORTRAIT_FRAGMENT") != null })
        tap(dialog(fm, "BEFORE_PORTRAIT_FRAGMENT")!!.findViewById(R.id.more))
        // After the revert, planAvatar is gone and avatarCheck reads 3, while avatar is back to
        // the seeded path.
        assertTrue("undone", await { !user().has("planAvatar") && user()["avatarCheck"].asInt == 3 })
        assertTrue("portrait/before.png" == user()["avatar"].asString)
    }
}
