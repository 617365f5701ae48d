/*
 * Uploads one chat media item as a two-part multipart request: a JPEG thumbnail built from the
 * media, then the media file itself, read through a descriptor opened from the content resolver.
 * Both parts use the form field name "file", with the thumbnail first. The service result goes to
 * PraiseCallback on the main thread, and any exception goes to DeleteTalkCallback instead.
 */
package app.chat

import android.content.Context
import android.os.ParcelFileDescriptor
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.ChatMediaBean
import app.util.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

/**
 * Uploads a chat media file together with its thumbnail and reports the result
 * (or the failure) to [callback] on the main thread.
 */
suspend fun uploadChatMedia(mediaBean:ChatMediaBean,context: Context,viewModel:ChatViewModel,callback: ChatUploadTask){
    val defaultUri = BitmapLoader.getUri(mediaBean)

    val thumb = BitmapLoader.loadBitmap(context,mediaBean)
    // Declared outside the try so that finally can close it.
    var fd: ParcelFileDescriptor? = null
    try {
        val thumbBody = thumb?.run{
            MediaRequestBody("image/jpeg".toMediaTypeOrNull(),this, 0)
        }
        // If no thumbnail bitmap was loaded, thumbBody is null and this throws, so the failure
        // callback runs before the media file is ever opened.
        val cover = MultipartBody.Part.createFormData("file", Constants.DEFAULT_THUMB_NAME,thumbBody!!)

        // A null descriptor also throws here and ends in the failure path.
        fd = context.contentResolver.openFileDescriptor(defaultUri, "r")!!
        val mediaBody = MediaRequestBody(mediaBean.mimeType?.toMediaTypeOrNull(),fd, 3)
        val medium = MultipartBody.Part.createFormData("file", mediaBean.name,mediaBody)
        val parts = listOf(cover,medium)
        val param = CMediumParam("chat")
        val result: ResultVo<*> = viewModel.mediumService.uploadVideo(parts, param)
        withContext(Dispatchers.Main){
            PraiseCallback(result,callback).run()
        }
    }catch (e:Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            DeleteTalkCallback(e,callback).run()
        }
    } finally {
        // The descriptor is still null if the failure happened before it was opened, so this is a
        // no-op then.
        fd?.close()
    }
}
