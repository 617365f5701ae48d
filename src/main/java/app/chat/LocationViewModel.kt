/*
 * Handles device location for the chat screens: it owns the location services, a loading flag and
 * the LocationManager that feeds locationListener. startLocationUpdates first drops the saved
 * district and virtual-place preferences once a stored VIP period has ended. It then registers the
 * listener with each enabled provider. saveLocation sends a place the user picked through the user
 * location service on a background coroutine.
 */
package app.chat

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.JsonUtils
import com.telratia.koalas.api.location.FirstLocationService
import com.telratia.koalas.api.location.UserLocationService
import com.telratia.koalas.api.location.param.UserLocationParam
import com.telratia.koalas.api.talk.BaiduMapService
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationViewModel(application: Application) : AndroidViewModel(application) {

    val userLocationService: UserLocationService = UserLocationService.createService()
    val firstLocationService: FirstLocationService = FirstLocationService.createService()
    val baiduMapService: BaiduMapService = BaiduMapService.createService()

    var locationLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * Starts false. showLoading and hideLoading use postValue, so they may be called from
     * background threads; if several values are posted before the main thread runs, only the last
     * one is seen.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)


    /**
     * Receives this view model, so one listener instance is shared by every provider registered
     * below.
     */
    val locationListener = VirtualLocationListener(this)
    val locationManager: LocationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun hideLoading() {
        loading.postValue(false)
    }

    fun showLoading() {
        loading.postValue(true)
    }

    /**
     * Reports a chosen (virtual) place to the server as the stored user's location, the same
     * save_or_update call ResolveLocationTask makes for a real fix. Without a stored user nothing is
     * sent; failures are ignored.
     */
    fun saveLocation(place: LocationBean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val user = getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        .getString("USER_KEY", null)?.let { JsonUtils.fromJson(it, UserVo::class.java) }
                // Every field is force-unwrapped, so a user or place with any null field throws
                // inside the try and no request is sent.
                if (user != null) {
                    userLocationService.saveOrUpdate(UserLocationParam(user.id!!, user.gender!!, place.province!!,
                            place.city!!, place.district!!, place.longitude!!, place.latitude!!))
                }
            } catch (e: Exception) {
                // Failures are ignored.
            }
        }
    }

    /**
     * The permission lint is suppressed, so callers must already hold location permission;
     * otherwise requestLocationUpdates throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val context = getApplication<Application>()
        val vipSP = context.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        val vipStr = vipSP.getString("KEY_VIP", null)
        val vipVo = if (null != vipStr) JsonUtils.fromJson(vipStr, UserVipVo::class.java) else null
        // When the stored VIP time is earlier than now, the saved district keys and the
        // virtual place are cleared before updates start. With no stored VIP JSON, nothing is
        // cleared.
        if (vipVo != null && vipVo.vipTime.time < System.currentTimeMillis()) {
            // Each edit is applied on its own. putString with null removes the key, just as the
            // remove call below does.
            context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .edit().putString("TALK_DISTRICT_KEY", null).apply()
            context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .edit().putString("RECOMMEND_DISTRICT_KEY", null).apply()
            //clear virtual place
            context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    .edit().remove("VIRTUAL_PLACE_KEY").apply()
        }

        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // When both GPS and network are disabled, no listener is registered at all.
        if (gpsEnabled || networkEnabled) {
            val providers = locationManager.getProviders(true)
            for (provider in providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    // A minimum time and distance of zero ask each provider for every fix, so with
                    // GPS and network both on, the listener gets updates from both.
                    locationManager.requestLocationUpdates(provider, 0, 0f, locationListener)
                }
            }
        }
    }

}
