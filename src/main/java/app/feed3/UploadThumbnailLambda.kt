/*
 * Uploads a device media item together with a JPEG thumbnail of it to the medium service, then
 * reports the result to a host callback on the main thread. The content URI is built from the
 * item's id, and BitmapLoader supplies the thumbnail. Both are sent as two multipart parts named
 * "file", together with the upload target. On success, the returned thumbnail and media URLs are
 * written back into the MediaBean before the success dispatch. A non-success code leads to the
 * fail dispatch, and an exception goes through PostFailureLambda. The file descriptor is closed in
 * finally either way.
 */
package app.feed3

import android.content.ContentUris
import android.content.Context
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.callback2.HostLambda
import app.chat.MediaRequestBody
import app.util.BitmapLoader
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.medium.ThumbMVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

class UploadThumbnailLambda(
    private val media: MediaBean,
    private val viewModel: MediaViewModel,
    private val uploadTarget: String,
    private val callback: HostLambda
) {

    suspend operator fun invoke() {

        val media = media

        // Any type other than TYPE_MEDIA_IMAGE is treated as video. A null id throws here, before
        // the try, so that exception reaches the caller and not the callback.
        val uri = if (media.type != Constants.TYPE_MEDIA_IMAGE) {

            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.id!!)

        } else {

            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.id!!)
        }

        val context: Context = viewModel.getApplication()

        val thumbnail = BitmapLoader.loadThumbnail(context, media)

        var fileDescriptor: ParcelFileDescriptor? = null

        try {

            val bitmap = thumbnail?.let { MediaRequestBody("image/jpeg".toMediaTypeOrNull(), it, 0) }

            fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")

            val body = fileDescriptor?.let { MediaRequestBody(media.mimeType?.toMediaTypeOrNull(), it, 3) }

            // If the thumbnail or the descriptor is null, !! throws a NullPointerException. That
            // is not an IOException, so the catch reports FAIL.
            val parts = listOf(
                    MultipartBody.Part.createFormData("file", Constants.DEFAULT_THUMB_NAME, bitmap!!),
                    MultipartBody.Part.createFormData("file", media.name, body!!)
            )

            val vo = viewModel.mediumService.interactUploadVideo(parts, CMediumParam(uploadTarget))

            if (vo.code != Constants.SUCCESS) {

                withContext(Dispatchers.Main) {

                    ResultFailDispatch(callback).run()
                }

                return
            }

            // The data is cast to ThumbMVo, and a null payload leaves both URLs null.
            media.thumbnailUrl = (vo.data as ThumbMVo?)?.thumbnailUrl

            media.url = (vo.data as ThumbMVo?)?.url

            withContext(Dispatchers.Main) {

                ResultSuccessDispatch(callback, vo).run()
            }

        } catch (e: Exception) {

            withContext(Dispatchers.Main) {

                PostFailureLambda(e, callback).invoke()
            }
        } finally {

            fileDescriptor?.close()
        }
    }
}
