/*
 * For each photo, run() opens a read descriptor through MediaStore, wraps it in a MediaRequestBody
 * and adds it as a "file" part. It then sends all the parts in one reportUpload call tagged with
 * reportType. On SUCCESS each photo takes the url of the returned entry with the same name, and
 * the list goes to the callback. Failures become FAIL, or NETWORK_FAIL for an IOException.
 */
package app.chat2

import android.content.ContentUris
import android.content.Context
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.chat.MediaRequestBody
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.bean.MultiPhotoBean
import com.telratia.koalas.bean.RV
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

/**
 * Uploads the report photos and delivers them, with their urls set, on the main thread.
 */
class UploadPhotosCoroutine(
        private val photos: ArrayList<MultiPhotoBean>,
        private val viewModel: ReportViewModel,
        private val context: Context,
        private val callback: (RV<*>) -> Unit
) {

    private val reportType = "report"

    suspend fun run() {
        // Holds only descriptors that actually opened, so the finally block closes each one
        // whether the upload succeeds, fails or throws.
        val pfdList = ArrayList<ParcelFileDescriptor>(photos.size)
        try {
            //转换为请求所需的文件结构
            val partList = ArrayList<MultipartBody.Part>(photos.size)

            for (photo in photos) {
                // A report photo (type ZERO, as FriendReportFragment makes them from the image
                // picker) and TYPE_MEDIA_IMAGE are images; any other type is looked up as a video.
                // A null id throws here and the whole upload reports FAIL.
                val uri = when (photo.type) {
                    Constants.ZERO, Constants.TYPE_MEDIA_IMAGE -> {
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id!!)
                    }
                    else -> {
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photo.id!!)
                    }
                }

                val pfd = context.contentResolver.openFileDescriptor(uri, "r")
                pfd?.let { pfdList.add(it) }
                val requestBody = pfd?.let {
                    MediaRequestBody(photo.mimeType?.let { it1 -> it1.toMediaTypeOrNull() }, it, 3)
                }

                // If openFileDescriptor returned null, requestBody is null and this throws, so no
                // request is sent and the callback gets FAIL.
                partList.add(MultipartBody.Part.createFormData("file", photo.name, requestBody!!))
            }

            val result = viewModel.mediumService.reportUpload(partList, CMediumParam(reportType))

            if (result.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    callback(RV(false, Constants.FAIL, null))
                }
                return
            }

            //设置url地址
            for (photo in photos) {
                // When no returned entry has the photo's name, first throws and the call ends in
                // FAIL. Null data leaves url null. With duplicate names, the first match wins.
                photo.url = result.data
                        ?.first { it.name == photo.name }?.url
            }

            withContext(Dispatchers.Main) {
                callback(RV(true, Constants.SUCCESS, photos))
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback(RV(false, Constants.NETWORK_FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        } finally {
            // runCatching keeps one failing close from skipping the others or replacing the result
            // already delivered.
            pfdList.forEach { runCatching { it.close() } }
        }

    }

}
