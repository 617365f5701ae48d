package app.user.task

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ui.CropSaveCallback
import app.ui.CropSaveRetryCallback
import com.telratia.koalas.api.medium.MediumService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Medium ViewModel
 */
class MediumViewModel(application: Application) : AndroidViewModel(application) {

    /**
     *  Medium服务API
     */
    val mediumService = MediumService.createService()

    /**
     * Uploads a first portrait (/api/medium/first_portrait) on IO; the result goes to callback.
     */
    fun save(fileName: String, loginName: String, bitmap: Bitmap, callback: CropSaveCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            PortraitUploadTask(bitmap, fileName, loginName, callback)
        }
    }

    /**
     * Replaces the portrait under its current name (/api/medium/update_portrait) on IO.
     */
    fun modify(fileName: String, loginName: String, bitmap: Bitmap, callback: CropSaveRetryCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            PortraitUploadTask2(bitmap, fileName, this@MediumViewModel, loginName, callback).run()
        }
    }
}
