/*
 * Serves a fake device gallery. add registers this ContentProvider under MediaStore.AUTHORITY and
 * writes small PNG files to the cache directory, storing each under a running id in a shared map.
 * query answers the images collection with one row per stored file, filling only the requested
 * columns. openFile hands out a read-only descriptor for the id at the end of the URI. The map
 * lives in the companion object, so images added earlier stay visible to later calls in the same
 * process.
 */
package com.telratia.koalas.support

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileNotFoundException

/** The device's gallery for tests: a provider under MediaStore's authority that serves PNG images put in with [add]. */
class Gallery : ContentProvider() {
    /**
     * The provider reports itself ready with no setup, because its data lives in the companion
     * map.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String = "image/png"
    /**
     * Writes are rejected: insert returns null, and delete and update change 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /** Images answer the images collection; the video collection is empty. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A null projection falls back to the id column alone.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        val cursor = MatrixCursor(columns)
        // Any URI outside the images collection, such as videos, gets a cursor with columns but no
        // rows.
        if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) for ((id, file) in images) {
            cursor.addRow(columns.map { c ->
                when (c) {
                    MediaStore.MediaColumns._ID -> id
                    MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                    MediaStore.MediaColumns.MIME_TYPE -> "image/png"
                    MediaStore.MediaColumns.SIZE -> file.length()
                    // The id doubles as the date added, so later images count as newer.
                    MediaStore.MediaColumns.DATE_ADDED -> id
                    // Both dimensions report SIDE (64), matching the bitmaps written by add.
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT -> SIDE
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    /** As MediaStore does, an image opens only under the images collection. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // A missing or non-numeric last segment gives a null key and so a null file.
        val file = images[uri.lastPathSegment?.toLongOrNull()]
        if (file == null || !uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) throw FileNotFoundException("$uri")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    companion object {
        const val SIDE = 64
        /**
         * Insertion order keeps cursor rows in id order.
         */
        private val images = LinkedHashMap<Long, File>()

        /** Registers the provider and puts [count] small PNG images in the gallery; returns their ids. */
        fun add(count: Int): List<Long> {
            Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
            val dir = File(RuntimeEnvironment.getApplication().cacheDir, "gallery").apply { mkdirs() }
            return (1..count).map { n ->
                val id = images.size + 1L
                val file = File(dir, "photo$id.png")
                // Adding n to the colour value makes the images of one call differ from each
                // other.
                val bmp = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt() + n) }
                // The quality value of 100 has no effect for PNG, which is lossless.
                file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                images[id] = file
                id
            }
        }
    }
}
