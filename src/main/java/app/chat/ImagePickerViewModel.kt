/*
 * Loads the device's image list off the main thread and exposes it through images. loadImages runs
 * the storage query on the IO dispatcher and publishes with postValue because it is not on the
 * main thread. Each call starts a new coroutine.
 */
package app.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.storage.ImagePickerStorage
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImagePickerViewModel(application: Application) : AndroidViewModel(application) {
    val storage = ImagePickerStorage()
    var images = MutableLiveData<LinkedList<*>>()

    fun loadImages() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = storage.imageData(getApplication<Application>())
            images.postValue(data)
        }
    }
}
