/*
 * Uploads a bitmap as a PNG multipart part named "file", together with a portrait parameter for
 * the user, through the medium service. The result goes to the CropSaveRetryCallback on the main
 * thread, through ResultRelayM for a response or ErrorRelayM for an exception.
 */
package app.user.task

import android.graphics.Bitmap
import app.chat.MediaRequestBody
import app.ui.CropSaveRetryCallback
import com.telratia.koalas.api.medium.param.CPortraitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

class PortraitUploadTask2(
    private val bitmap: Bitmap,
    private val fileName: String,
    private val repository: MediumViewModel,
    private val userId: String,
    private val callback: CropSaveRetryCallback
) {

    suspend fun run() {

        try {
            val mediaType = "image/png".toMediaType()

            val requestBody = MediaRequestBody(mediaType, bitmap, 1)
            val part = MultipartBody.Part.createFormData("file", fileName, requestBody)
            val cPortraitParam = CPortraitParam("portrait", userId)

            // The service call suspends here, and any exception it throws falls through to the
            // catch below.
            val resultVo = repository.let {
                it.mediumService.updatePortrait(part, cPortraitParam)
            }

            // Relaying on Main means the callback always runs on the main thread, whether the
            // upload returned or threw.
            withContext(Dispatchers.Main) {
                ResultRelayM(resultVo, callback).run()
            }

        } catch (e: Exception) {

            withContext(Dispatchers.Main) {
                ErrorRelayM(e, callback).run()
            }
        }
    }
}
