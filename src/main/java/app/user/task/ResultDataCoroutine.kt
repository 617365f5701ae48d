/*
 * Maps a ResultVo to an RV for a CropSaveCallback. On a SUCCESS code it forwards result.data, and
 * on a null or any other code it reports FAIL with no data.
 */
package app.user.task

import app.ui.CropSaveCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultDataCoroutine(private val result: ResultVo<*>, private val callback: CropSaveCallback) {
    suspend operator fun invoke() {
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback(RV(false, Constants.FAIL, null))
        } else {
            val data: Any? = result.data
            callback(RV(true, Constants.SUCCESS, data))
        }
    }
}
