/*
 * Resolves a device Location into a place, posts it to locationLiveData, and in some cases reports
 * it to the server. execute sends the coordinates to the view model's place service. On a
 * successful response with a usable city or district and both coordinates, it saves that place
 * under USER_PLACE_KEY; otherwise it posts the last saved place or the Constants defaults. When
 * the resolved place is complete, a background coroutine re-reads the stored user and sends either
 * a UserLocationParam or a FirstLocationParam, skipping the send when the place is close to the
 * last one reported on that path. Each path keeps its own last-reported place in the USER_HELPER
 * preferences.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.location.param.FirstLocationParam
import com.telratia.koalas.api.location.param.UserLocationParam
import com.telratia.koalas.api.talk.param.LocationParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.user.UserVo
import helper.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResolveLocationTask(
    private val viewModel: LocationViewModel,
    private val location: Location,
) {
    /**
     * Each branch, and the catch, ends by posting a place to locationLiveData; only the background
     * report can continue after execute returns.
     */
    suspend fun execute() {
        try {
            // Part1: Get location from Baidu map
            val response = viewModel.baiduMapService.place(
                LocationParam(
                    longitude = location.longitude.toString(),
                    latitude = location.latitude.toString(),
                    poi = 0
                )
            )
            // A null response, a non-success code or null data all fall through to the
            // stored-or-default place in the final else.
            if (response?.code == Constants.SUCCESS && response?.data != null) {
                // Success
                val vo = response?.data!!
                // City missing
                if ((vo.city == null || vo.city!!.isBlank())
                    && (vo.district == null || vo.district!!.isBlank())
                ) {
                    // Default
                    val sharedPreferences: SharedPreferences =
                        viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val userPlaceStr: String? = sharedPreferences.getString("USER_PLACE_KEY", null)
                    // The fallback prefers the last place saved under USER_PLACE_KEY over the
                    // Constants defaults, so the user keeps their last resolved place when the
                    // lookup gives nothing usable.
                    val loc = if (userPlaceStr != null) {
                        JsonUtils.fromJson(userPlaceStr, LocationBean::class.java)
                    } else {
                        LocationBean(
                            Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY, Constants.DEFAULT_DISTRICT,
                            Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
                    }
                    viewModel.locationLiveData.postValue(loc)
                } else if (vo.lat != null && vo.lng != null) {
                    if ((vo.city == null || vo.city!!.isBlank()) && (vo.district != null && !vo.district!!.isBlank())) {
                        // Because city is overwritten here, the completeness check below sees the
                        // district value as the city and can pass.
                        vo.city = vo.district
                    }
                    val loc = LocationBean(vo.province, vo.city, vo.district, vo.lng, vo.lat)
                    val sharedPreferences: SharedPreferences =
                        viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    // commit writes synchronously, so the place is on disk before it is posted.
                    sharedPreferences.edit().putString("USER_PLACE_KEY", JsonUtils.gson.toJson(loc)).commit()
                    viewModel.locationLiveData.postValue(loc)
                } else {
                    // Default
                    val sharedPreferences: SharedPreferences =
                        viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val userPlaceStr: String? = sharedPreferences.getString("USER_PLACE_KEY", null)
                    val loc = if (userPlaceStr != null) {
                        JsonUtils.fromJson(userPlaceStr, LocationBean::class.java)
                    } else {
                        LocationBean(
                            Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY, Constants.DEFAULT_DISTRICT,
                            Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
                    }
                    viewModel.locationLiveData.postValue(loc)
                }
                // This runs after a place was already posted, including the fallback place. City
                // must be non-blank and the coordinates present; district only needs to be non-null.
                if (vo.province != null && !vo.province!!.isBlank()
                    && vo.city != null && !vo.city!!.isBlank() && vo.district != null
                    && vo.lat != null && vo.lng != null
                ) {
                    // Part2: Check location distance
                    val loc = LocationBean(vo.province, vo.city, vo.district, vo.lng, vo.lat)
                    // launch returns at once, so the report runs after execute has returned, and
                    // exceptions inside it are not caught by the surrounding try.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        if (loc != null) {
                            val sharedPreferences: SharedPreferences =
                                viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                            // Saves the same place that the second branch already committed under
                            // USER_PLACE_KEY.
                            sharedPreferences.edit().putString("USER_PLACE_KEY", JsonUtils.gson.toJson(loc)).commit()
                        }

                        // Load the stored user
                        val sharedPreferences: SharedPreferences =
                            viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        val userStr: String? = sharedPreferences.getString("USER_KEY", null)
                        val user: UserVo? = userStr?.let { JsonUtils.fromJson(it, UserVo::class.java) }

                        // && binds tighter than ||, so this path is taken when no user is stored
                        // or when neither avatarType nor nicknameType equals Constants.ONE; a user
                        // with either type equal to ONE takes the FirstLocationParam path.
                        if (user == null || user.avatarType != Constants.ONE && user.nicknameType != Constants.ONE) {

                            // Safe location
                            // Get temporary place
                            val placeStr: String? =
                                viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                                    .getString("TEMP_PLACE_KEY", null)
                            val tempBean: LocationBean? = placeStr?.let {
                                JsonUtils.fromJson(
                                    it,
                                    LocationBean::class.java
                                )
                            }

                            // Skip when still close to the last reported place
                            if (tempBean != null) {
                                // Both stored coordinates are asserted non-null, so a saved place
                                // lacking either one throws inside the coroutine.
                                val distance = ToastUtils.distanceMeters(
                                    tempBean.longitude!!, tempBean.latitude!!,
                                    loc.longitude!!, loc.latitude!!, 6370986.0
                                )
                                // A compareTo result no greater than Constants.ZERO ends the
                                // report, so a small move sends nothing and TEMP_PLACE_KEY keeps
                                // the older place.
                                if (distance.compareTo(1000.0) <= Constants.ZERO) {
                                    return@launch
                                }
                            }

                            // Update user location
                            if (user == null) return@launch
                            val userLocation = UserLocationParam(
                                userId = user!!.id!!,        // 用户id
                                gender = user.gender!!,        // 用户性别
                                province = loc.province!!,        // 省份
                                city = loc.city!!,            // 城市
                                district = loc.district!!,        // 区域
                                lng = loc.longitude!!,         // 经度
                                lat = loc.latitude!!,
                            )
                            val userLocationResponse =
                                viewModel.userLocationService.saveOrUpdate(userLocation)
                            // TEMP_PLACE_KEY is updated only after a successful response, so after
                            // a failed send the next call still compares against the older place.
                            if (userLocationResponse.code != null && userLocationResponse.code == Constants.SUCCESS) {
                                if (loc != null) {
                                    val sharedPreferences: SharedPreferences =
                                        viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                                    sharedPreferences.edit().putString("TEMP_PLACE_KEY", JsonUtils.gson.toJson(
                                        loc
                                    )).commit()
                                }
                            } else {
                                return@launch
                            }

                        } else {

                            // Get unsafe temporary place
                            val unsafePlaceStr: String? =
                                viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                                    .getString("UNSAFE_TEMP_PLACE_KEY", null)
                            val unsafeTempBean: LocationBean? = unsafePlaceStr?.let {
                                JsonUtils.fromJson(
                                    it,
                                    LocationBean::class.java
                                )
                            }

                            // Skip when still close to the last reported place
                            if (unsafeTempBean != null) {
                                val distance = ToastUtils.distanceMeters(
                                    unsafeTempBean.longitude!!, unsafeTempBean.latitude!!,
                                    loc.longitude!!, loc.latitude!!, 6370986.0
                                )
                                if (distance.compareTo(1000.0) <= Constants.ZERO) {
                                    return@launch
                                }
                            }

                            // The user is non-null on this path because the condition above sent
                            // every null user to the other branch; the request also carries the
                            // app version code and name and the device brand, model and
                            // fingerprint.
                            val firstLocation = FirstLocationParam(
                                userId = user!!.id!!,
                                gender = user!!.gender!!,
                                province = loc.province!!,
                                city = loc.city!!,
                                district = loc.district!!,
                                lng = loc.longitude!!,
                                lat = loc.latitude!!,
                                codeVersion = AppUtils.getVersionCode(viewModel.getApplication()),
                                versionName = AppUtils.getVersionName(viewModel.getApplication()),
                                brand = Build.BRAND,
                                model = Build.MODEL,
                                fingerprint = Build.FINGERPRINT
                            )
                            val firstLocationResponse = viewModel.firstLocationService.saveOrUpdate(firstLocation)
                            if (firstLocationResponse.code != null && firstLocationResponse.code == Constants.SUCCESS) {
                                if (loc != null) {
                                    val sharedPreferences: SharedPreferences =
                                        viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                                    // UNSAFE_TEMP_PLACE_KEY is kept apart from TEMP_PLACE_KEY, so
                                    // a user who switches between the two paths is compared
                                    // against that path's own last report.
                                    sharedPreferences.edit().putString("UNSAFE_TEMP_PLACE_KEY", JsonUtils.gson.toJson(
                                        loc
                                    )).commit()
                                }
                            } else {
                                return@launch
                            }
                        }
                    }
                }
            } else {
                // Default
                val sharedPreferences: SharedPreferences =
                    viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val userPlaceStr: String? = sharedPreferences.getString("USER_PLACE_KEY", null)
                val loc = if (userPlaceStr != null) {
                    JsonUtils.fromJson(userPlaceStr, LocationBean::class.java)
                } else {
                    LocationBean(
                        Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY, Constants.DEFAULT_DISTRICT,
                        Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
                }
                viewModel.locationLiveData.postValue(loc)
            }
        } catch (e: Exception) {
            // Default
            val sharedPreferences: SharedPreferences =
                viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            // Any exception thrown by the place lookup or by the branches above lands here and
            // posts the same stored-or-default fallback.
            val userPlaceStr: String? = sharedPreferences.getString("USER_PLACE_KEY", null)
            val loc = if (userPlaceStr != null) {
                JsonUtils.fromJson(userPlaceStr, LocationBean::class.java)
            } else {
                LocationBean(
                    Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY, Constants.DEFAULT_DISTRICT,
                    Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
            }
            viewModel.locationLiveData.postValue(loc)
        }
    }
}
