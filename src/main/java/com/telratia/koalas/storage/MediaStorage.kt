/*
 * Builds the publish screen's media grid from MediaStore: mediaData calls the private query for
 * images, then for videos, both appending MediaBean items to one list, and then sorts the result.
 * A missing cursor adds nothing for that type, and the use block closes each cursor after reading.
 */
package com.telratia.koalas.storage

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MediaBean

/**
 * Reads the device's images and videos from MediaStore for the publish screen's media grid,
 * newest first.
 */
class MediaStorage {

    /**
     * Images (type TYPE_MEDIA_IMAGE, duration 0) and videos (TYPE_MEDIA_VIDEO) sorted by date,
     * all unchecked.
     */
    fun mediaData(context: Context): MutableList<MediaBean> {
        val medias = ArrayList<MediaBean>()
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Constants.TYPE_MEDIA_IMAGE,
            medias)
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Constants.TYPE_MEDIA_VIDEO,
            medias)
        // The queries pass no sort order, so the order comes only from MediaBean's Comparable
        // ordering.
        medias.sort()
        return medias
    }

    private fun query(context: Context, uri: Uri, type: Int, medias: MutableList<MediaBean>) {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE
        )
        // Only videos have a duration column before Android Q; images get 0.
        val columns = if (type == Constants.TYPE_MEDIA_VIDEO) {
            projection + MediaStore.Video.Media.DURATION
        } else projection
        context.contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Video columns are projection plus DURATION, 8 against 7, so the size test picks
                // out videos and index 7 reads the duration.
                val duration =
                    if (columns.size > projection.size) cursor.getLong(projection.size) else 0L
                // Indexes follow projection: 2 size, 3 date added, 4 width, 5 height, 6 mime; the
                // constructor takes duration and type in between, and a null name or mime becomes
                // an empty string.
                medias.add(
                    MediaBean(
                        cursor.getLong(0), cursor.getString(1) ?: "", duration,
                        cursor.getLong(2), cursor.getLong(3), type, cursor.getInt(4),
                        cursor.getInt(5), cursor.getString(6) ?: ""
                    )
                )
            }
        }
    }
}
