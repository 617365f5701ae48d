/*
 * Handles a single location fix, publishes a position, then unregisters the view model's listener
 * so that only the first update is used. A stored virtual place, if present, is posted straight to
 * locationLiveData. Otherwise the real fix is shifted by a fixed offset and handed to
 * ResolveLocationTask on the IO dispatcher.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationListener
import androidx.lifecycle.viewModelScope
import app.util.JsonUtils
import com.telratia.koalas.bean.LocationBean
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VirtualLocationListener(private val viewModel: LocationViewModel) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // 获取虚拟定位
        val virtualPlace = viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("VIRTUAL_PLACE_KEY", null)?.let { JsonUtils.fromJson(it, LocationBean::class.java) }
        // postValue returns Unit, so the elvis branch runs only when no virtual place is stored.
        virtualPlace?.let { viewModel.locationLiveData.postValue(it) }
        // 无虚拟定位时偏移真实位置
            ?: location.apply {
                // Building BigDecimals from strings avoids binary float error in the sum. For
                // example, longitude 116.3974 becomes 116.4100 and latitude 39.9087 becomes
                // 39.9168. apply mutates the Location object that was passed in.
                val longitude = BigDecimal(longitude.toString()).add(BigDecimal(0.0126.toString())).toDouble()
                val latitude = BigDecimal(latitude.toString()).add(BigDecimal(0.0081.toString())).toDouble()
                this.longitude = longitude
                this.latitude = latitude
            }.also {
                // 解析位置
                viewModel.viewModelScope.launch(Dispatchers.IO) { ResolveLocationTask(viewModel, it).execute() }
            }
        // 销毁监听器
        viewModel.locationManager!!.removeUpdates(viewModel.locationListener)
    }
}
