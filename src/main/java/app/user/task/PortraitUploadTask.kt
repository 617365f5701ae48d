/*
 * Uploads a bitmap as a PNG multipart part named "file", together with a portrait parameter for
 * uid, through mediumService.firstPortrait. The reply is passed to the callback on the main thread
 * through ResultDataCoroutine. Any exception from building or sending the request becomes a failed
 * RV instead.
 */
package app.user.task

import android.graphics.Bitmap
import app.chat.MediaRequestBody
import app.ui.CropSaveCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.CPortraitParam
import com.telratia.koalas.bean.RV
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

suspend fun MediumViewModel.PortraitUploadTask(
    bitmap: Bitmap,
    fileName: String,
    uid: String,
    callback: CropSaveCallback
) {
    try {
        // The part's body wraps the bitmap itself, so no temporary file is written here; fileName
        // only names the part.
        val result = mediumService.firstPortrait(
            file = MultipartBody.Part.createFormData(
                "file",
                fileName,
                MediaRequestBody(
                    "image/png".toMediaTypeOrNull(),
                    bitmap,
                    1
                )
            ),
            param = CPortraitParam("portrait", uid)
        )
        withContext(Dispatchers.Main) {
            ResultDataCoroutine(result, callback)()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // IOException becomes NETWORK_FAIL and every other exception becomes FAIL, both with
            // null data.
            when (e) {
                is IOException -> callback(RV(false, Constants.NETWORK_FAIL, null))
                else -> callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
