/*
 * Turns MediaStore image and video ids into thumbnail bitmaps and content URIs. Each bean-based
 * entry point picks the Images or Video collection URI from the bean and then calls loadThumbnail.
 * loadThumbnail appends the id and chooses a decoding route by API level: a half-size stream
 * decode on Q and later, ImageDecoder on P, and the MediaStore thumbnail tables below P. On Q and
 * P a video is read as its first frame. The aliases at the end forward to these members.
 */
package app.util

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.ImageBean
import com.telratia.koalas.bean.MediaBean

object BitmapLoader {

    /**
     * Always reads from the Images collection. A null context, bean, id, width or height throws
     * NullPointerException at its !!.
     */
    fun getImageThumbnail(context: Context?, bean: ImageBean?): Bitmap? {
        return loadThumbnail(context!!, bean!!.id!!, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                bean.width!!, bean.height!!)
    }

    fun loadThumbnail(context: Context, id: Long, uri: Uri, w: Int, h: Int): Bitmap? {
        // A zero width or height returns null before anything is opened.
        if (w == 0 || h == 0) return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val options = BitmapFactory.Options()
            options.outWidth = w
            options.outHeight = h
            // inSampleSize 2 makes the decoder return half the stored width and height, e.g.
            // 4000x3000 becomes 2000x1500.
            options.inSampleSize = 2
            val thumbnailUri = ContentUris.withAppendedId(uri, id)
            // A video's bytes are no picture: its thumbnail is its first frame.
            if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                return MediaMetadataRetriever().use { it.setDataSource(context, thumbnailUri); it.getFrameAtTime(0) }
            // A null stream from the resolver makes the result null; use closes the stream after
            // decoding.
            return context.contentResolver.openInputStream(thumbnailUri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val thumbnailUri = ContentUris.withAppendedId(uri, id)
            if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                val retriever = MediaMetadataRetriever()
                // release runs in finally, so the retriever is freed even when setDataSource
                // throws.
                try {
                    retriever.setDataSource(context, thumbnailUri)
                    return retriever.getFrameAtTime(0)
                } finally {
                    retriever.release()
                }
            }
            // ImageDecoder decodes the full-size picture here; w and h were only checked for zero.
            val source = ImageDecoder.createSource(context.contentResolver, thumbnailUri)
            return ImageDecoder.decodeBitmap(source)
        } else {
            val options = BitmapFactory.Options()
            options.outWidth = w
            options.outHeight = h
            options.inSampleSize = 2
            // Below P the system's MINI_KIND thumbnail is fetched for the id. A collection URI
            // other than Images or Video falls through to null.
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            return MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver, id,
                    MediaStore.Images.Thumbnails.MINI_KIND, options)
            if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                return MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, id,
                        MediaStore.Video.Thumbnails.MINI_KIND, options)
        }
        return null
    }

    fun getChatMediaThumbnail(context: Context?, bean: ChatMediaBean?): Bitmap? {
        // Any type other than TYPE_MEDIA_IMAGE, including an unset one, is loaded as a video. A
        // null bean skips this branch and then throws at bean!!.
        if (bean != null && bean.type == Constants.TYPE_MEDIA_IMAGE) {
            return loadThumbnail(context!!, bean.id, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    bean.width!!, bean.height!!)
        }
        return loadThumbnail(context!!, bean!!.id, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                bean.width!!, bean.height!!)
    }

    fun getMediaThumbnail(context: Context?, bean: MediaBean?): Bitmap? {
        // Splits images from videos the same way as getChatMediaThumbnail, except that the id is
        // nullable here and is unwrapped with !!.
        if (bean != null && bean.type == Constants.TYPE_MEDIA_IMAGE) {
            return loadThumbnail(context!!, bean.id!!, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    bean.width!!, bean.height!!)
        }
        return loadThumbnail(context!!, bean!!.id!!, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                bean.width!!, bean.height!!)
    }
    fun getMediaUri(bean: ChatMediaBean): Uri {
        // Any type other than TYPE_MEDIA_IMAGE maps to the Video collection, matching
        // getChatMediaThumbnail's choice.
        return when (bean.type) {
            Constants.TYPE_MEDIA_IMAGE -> ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id)
            else ->  ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bean.id)
        }
    }

    // The names callers use for the members above.

    fun uriOf(bean: ChatMediaBean): Uri = getMediaUri(bean)

    fun getUri(bean: ChatMediaBean): Uri = getMediaUri(bean)

    fun bitmapOf(context: Context?, bean: ChatMediaBean?): Bitmap? = getChatMediaThumbnail(context, bean)

    fun loadBitmap(context: Context?, bean: ChatMediaBean?): Bitmap? = getChatMediaThumbnail(context, bean)

    fun loadThumbnail(context: Context?, bean: ChatMediaBean?): Bitmap? = getChatMediaThumbnail(context, bean)

    fun loadThumbnail(context: Context?, bean: MediaBean?): Bitmap? = getMediaThumbnail(context, bean)

    fun load(context: Context?, bean: ImageBean?): Bitmap? = getImageThumbnail(context, bean)

    fun thumbnailOf(context: Context?, bean: ImageBean?): Bitmap? = getImageThumbnail(context, bean)

    fun thumbnail(context: Context, id: Long, uri: Uri, w: Int, h: Int): Bitmap? = loadThumbnail(context, id, uri, w, h)
}
