/*
 * Uploads a compressed portrait bitmap as a multipart PNG part named "file", together with a
 * CPortraitParam built from the phone number, through the view model's service, then reports the
 * outcome to the callback on the main thread. A SUCCESS code yields a success RV carrying the
 * response data, and any other code gives FAIL. An IOException is reported as NETWORK_FAIL,
 * falling back to FAIL when that constant is null, and any other exception is reported as FAIL.
 */
package app.member

import android.graphics.Bitmap
import app.chat.MediaRequestBody
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.CPortraitParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import register.NewPortraitCallback
import java.io.IOException

suspend fun RegisterViewModel.uploadPortraitCoroutine(
    compressed: Bitmap,
    name: kotlin.String,
    phoneNum: kotlin.String,
    block: NewPortraitCallback
) {
    try {
        val body = MediaRequestBody("image/png".toMediaTypeOrNull(), compressed, 2)
        val fileObject: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", name, body)
        val vo = service.registerFirst(fileObject, CPortraitParam("portrait", phoneNum))
        withContext(Dispatchers.Main) {
            if (vo.code != null && vo.code == Constants.SUCCESS) {
                val data = vo.data
                block.invoke(RV(true, Constants.SUCCESS, data))
            } else {
                block.invoke(RV(false, Constants.FAIL, null))
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            if (e is IOException) {
                block.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
            } else {
                block.invoke(RV(false, Constants.FAIL, null))
            }
        }
    }
}
