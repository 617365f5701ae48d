/*
 * Loads every image in MediaStore into ImageBean items for the photo pickers; the resolver already
 * sorts by date added, descending, and the loop appends in cursor order, so no sort is needed
 * afterwards.
 */
package com.telratia.koalas.storage

import android.content.Context
import android.provider.MediaStore

import com.telratia.koalas.bean.ImageBean

import java.util.LinkedList

/**
 * Reads the device's images from MediaStore for the photo pickers, newest first.
 */
class ImagePickerStorage {

    /**
     * One ImageBean per image; an unreadable store gives an empty list.
     */
    fun imageData(context: Context): LinkedList<ImageBean> {
        val images = LinkedList<ImageBean>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE
        )
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes follow projection: 0 id, 1 name, 2 size, 3 date added, 4 width, 5
                // height, 6 mime type; unlike the media storages, null strings are passed on as
                // they are.
                images.add(
                    ImageBean(
                        cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6)
                    )
                )
            }
        }
        return images
    }
}
