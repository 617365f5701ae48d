/*
 * Uploads a list of local media items in one multipart request and writes the returned URLs back
 * onto them. run turns each item into a MediaStore content URI, opens a read descriptor and wraps
 * it in a MediaRequestBody part named "file". It then sends all parts through the owner's
 * mediumService.interactUpload with bizType. On a success code each item's url is filled from the
 * response and a success dispatch runs on the main thread. Other codes and any exception run a
 * failure or error dispatch there instead, and finally closes every descriptor that was opened.
 */
package app.feed3

import android.content.ContentUris
import android.content.Context
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.callback2.HostLambda
import app.chat.MediaRequestBody
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.medium.InteractMVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

class MediaUploadTask(
    val mediaList: List<MediaBean>,
    val owner: MediaViewModel,
    val bizType: String,
    val context: Context,
    val callback: HostLambda
) {

    suspend fun run() {
        val descriptors = ArrayList<ParcelFileDescriptor>(mediaList.size)
        try {
            val uploads = ArrayList<MultipartBody.Part>(mediaList.size)
            mediaList.forEach {
                // Any type other than the image constant, including null, is treated as video; a
                // null id makes the !! throw.
                val url = if (null == it.type || it.type != Constants.TYPE_MEDIA_IMAGE) {
                    ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        it.id!!
                    )
                } else {
                    ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        it.id!!
                    )
                }
                // A null descriptor leaves mediaRequestBody null, so the !! below throws and the
                // whole batch goes to the error path.
                val fileDescriptor = context.contentResolver.openFileDescriptor(url, "r")
                    ?.also { desc -> descriptors.add(desc) }
                val mediaRequestBody = fileDescriptor?.let { desc ->
                    MediaRequestBody(it.mimeType?.toMediaTypeOrNull(), desc, 3)
                }
                // 显式指定multipart表单数据的字段名称
                val part =
                    MultipartBody.Part.createFormData("file", it.name, mediaRequestBody!!)
                uploads.add(part)
            }
            val resultVo =
                owner.mediumService.interactUpload(uploads, CMediumParam(bizType))
            when (resultVo.code) {
                Constants.SUCCESS -> {
                    mediaList.forEach {
                        //上传响应标志对应上传的媒体是否是对应便是回调处理url
                        val respMedia =
                            (resultVo.data as List<InteractMVo>?)?.firstOrNull { respData ->
                                respData.name == it.name
                            }
                        // Items are matched by name, so items with the same name all get the first
                        // matching url, and an item with no match gets null.
                        it.url = respMedia?.url
                    }
                    withContext(Dispatchers.Main) {
                        SuccessListDispatch(
                            callback,
                            mediaList
                        ).invoke()
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        FailDispatch(callback).invoke()
                    }
                }
            }
        } catch (e: Exception) {
            // Catches the `!!` failures above too.
            withContext(Dispatchers.Main) { ErrorCallbackDispatch(e, callback).invoke() }
        } finally {
            // runCatching keeps one failing close from skipping the rest.
            descriptors.forEach { desc -> runCatching { desc.close() } }
        }
    }


}
