package com.telratia.koalas.support

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.telratia.koalas.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Drives the app's main looper the way a device would and reads what the screen shows. */
object Screen {
    /** Gives the device's storage a size (Robolectric's StatFs reports 0 blocks, as no real device does) and starts MainActivity. */
    fun launchMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        for (dir in listOf(app.cacheDir, app.filesDir)) ShadowStatFs.registerStats(dir, 1 shl 20, 1 shl 19, 1 shl 19)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Idles the main looper (background work runs on real threads) until [done] or [timeoutMs]. */
    fun settle(timeoutMs: Long = 10_000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The activity's window, then the window of every dialog fragment that is showing. */
    fun windows(activity: Activity): List<View> {
        val out = arrayListOf(activity.window.decorView)
        fun dialogs(fm: FragmentManager) {
            for (f in fm.fragments) {
                if (f is DialogFragment) f.dialog?.takeIf { it.isShowing }?.window?.decorView?.let { out += it }
                if (f.isAdded) dialogs(f.childFragmentManager)
            }
        }
        if (activity is FragmentActivity) dialogs(activity.supportFragmentManager)
        return out
    }

    /** The texts of every shown TextView (buttons and edit boxes included), top to bottom, window by window. */
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) (v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.toString()?.takeIf { it.isNotBlank() })?.let { out += it.trim() }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows(activity).forEach { walk(it) }
        return out
    }

    /** Draws the activity's window, and the showing dialogs over it where they stand, into a PNG. */
    fun png(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (window in windows(activity)) {
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
