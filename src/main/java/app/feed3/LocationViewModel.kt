/*
 * Holds a map service and a LiveData for suggestion results; searchSuggestions starts a background
 * coroutine that passes this view model and the location to LocationSearchLambda.
 */
package app.feed3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.talk.BaiduMapService
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationViewModel(application: Application) : AndroidViewModel(application) {

    val mapService: BaiduMapService = BaiduMapService.createService()
    var suggestionResult = MutableLiveData<RV<Any?>>()

    fun searchSuggestions(
        location: LocationBean?
    ) {
        // Runs on the IO dispatcher and is cancelled with viewModelScope when the view model is
        // cleared, so any LiveData update from it needs postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            LocationSearchLambda(location, model = this@LocationViewModel).invoke()
        }
    }
}
