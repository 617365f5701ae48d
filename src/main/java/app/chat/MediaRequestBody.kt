/*
 * Supplies an OkHttp request body for media uploads, written according to kind. Kinds 0, 1 and 2
 * compress a Bitmap straight into the sink, and any other kind copies the bytes of a
 * ParcelFileDescriptor. The image format is PNG only when the media type prints exactly as
 * image/png; a null type prints as null and gives JPEG.
 */
package app.chat

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.FileInputStream
import java.io.IOException

class MediaRequestBody(private val mediaType: MediaType?, private val content: Parcelable?,
                       private val kind: Int) : RequestBody() {
    override fun contentType(): MediaType? {
        return mediaType
    }

    override fun isOneShot(): Boolean {
        // Video bodies are one-shot because the descriptor's stream has already been read after
        // one write, so OkHttp must not write them twice.
        return if (kind == UP_VIDEO_KIND) true else super.isOneShot()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        when (kind) {
            UP_THUMBNAIL_KIND -> {
                val format = if (mediaType.toString() == "image/png") Bitmap.CompressFormat.PNG
                else Bitmap.CompressFormat.JPEG
                (content as Bitmap).compress(format, 30, sink.outputStream())
            }
            UP_IMAGE_KIND -> {
                val compressFormat =
                    if (mediaType.toString() == "image/png") Bitmap.CompressFormat.PNG
                    else Bitmap.CompressFormat.JPEG
                (content as Bitmap).compress(compressFormat, 100, sink.outputStream())
            }
            UP_DEFAULT_IMAGE_KIND -> {
                val compressFormat = if (mediaType.toString() == "image/png") Bitmap.CompressFormat.PNG
                else Bitmap.CompressFormat.JPEG
                (content as Bitmap).compress(compressFormat, 100, sink.outputStream())
            }
            else -> FileInputStream((content as ParcelFileDescriptor?)?.fileDescriptor)
                    .use { inputStream -> sink.buffer.writeAll(inputStream.source()) }
        }
    }

    companion object {
        private const val UP_VIDEO_KIND = 3
        private const val UP_THUMBNAIL_KIND = 0
        private const val UP_IMAGE_KIND = 1
        private const val UP_DEFAULT_IMAGE_KIND = 2
    }
}
