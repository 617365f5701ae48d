/*
 * Uploads a bitmap as a PNG portrait through the register service's multipart registerUpdate call.
 * The request is tagged with the user id, the field name "portrait" and the portrait key. The
 * result is delivered to the ExistingPortraitCallback on the main thread through successDispatch,
 * and any exception through ErrorResultCallback.
 */
package app.member

import android.graphics.Bitmap
import app.chat.MediaRequestBody
import com.telratia.koalas.api.medium.param.UPortraitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import register.ExistingPortraitCallback

internal class PortraitUploader(
    private val bitmap: Bitmap,
    private val fileName: String,
    private val viewModel: RegisterViewModel,
    private val userId: Long?,
    private val portraitKey: String,
    private val callback: ExistingPortraitCallback,
) {
    suspend fun upload() {
        try {
            // create RequestBody instance from bitmap
            val requestFile: RequestBody = MediaRequestBody(
                "image/png".toMediaTypeOrNull(),
                bitmap, 2
            )
            // MultipartBody.Part is used to send also the actual file name
            val body: MultipartBody.Part = MultipartBody.Part.createFormData(
                "file", fileName,
                requestFile
            )
            // 更新头像
            val result =
                viewModel.service.registerUpdate(
                    body, UPortraitParam(
                        userId, "portrait", portraitKey
                    )
                )
            withContext(Dispatchers.Main) {
                successDispatch(result, callback)
            }
        } catch (ex: Exception) {
            // IOExceptions reach the callback as NETWORK_FAIL and all other exceptions as FAIL.
            // The call is switched to the main thread, as on the success path.
            withContext(Dispatchers.Main) {
                ErrorResultCallback(
                    ex,
                    callback
                ).run()
            }
        }
    }
}
