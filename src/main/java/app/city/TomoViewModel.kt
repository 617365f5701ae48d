/*
 * Holds the latest TomoVo in LiveData for observers; postTomo can be called from background
 * threads.
 */
package app.city

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.bean.common.TomoVo

class TomoViewModel (
        application: Application
) : AndroidViewModel(application) {

    val tomoLiveData = MutableLiveData<TomoVo>()

    fun postTomo(tomo: TomoVo) {
        tomoLiveData.postValue(tomo)
    }
}
