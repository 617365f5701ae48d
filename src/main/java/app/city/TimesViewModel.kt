/*
 * Holds service clients and LiveData, and runs two jobs on the IO dispatcher inside
 * viewModelScope. Both jobs read the user from the USER_HELPER preferences, where it is stored as
 * JSON under USER_KEY, and end in their catch blocks when no user is stored. One job asks the join
 * times service for a single record, and the other changes the password and reports the outcome to
 * a callback on the main thread.
 */
package app.city

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.employee.AnchorService
import com.telratia.koalas.api.times.JoinTimesService
import com.telratia.koalas.api.times.LocationTimesService
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.api.user.param.UPasswordParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException
import app.util.JsonMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so the jobs can reach the Application for shared preferences.
 */
class TimesViewModel (application: Application) : AndroidViewModel(application) {

    ///////////////////////////////////////////////////////////////////

    val joinTimesService = JoinTimesService.createService()

    val locationTimesService = LocationTimesService.createService()

    val anchorService = AnchorService.createService()

    val userService = UserService.createService()

    ///////////////////////////////////////////////////////////////////

    val resultLiveData = MutableLiveData<Any?>()

    val statusLiveData = MutableLiveData<Any?>()

    val listLiveData = MutableLiveData<Any?>()

    val passwordLiveData = MutableLiveData<Any?>()

    ///////////////////////////////////////////////////////////////////

    fun loadRecord(id: Long) {

        // Launched in viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {

            ///////////////////////////////////////////////////////////

            try{

                val context = getApplication<Application>()

                val pref = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)

                var user: UserVo? = null
                // A missing USER_KEY leaves user null, so the !! below throws and the catch ends
                // the job without any result.
                pref.getString("USER_KEY", null)?.let { json ->

                    user = JsonMapper.fromJson(json, UserVo::class.java)

                }

                // Name and licence are cast to String, so a null value for either also throws into
                // the catch.
                val name = user!!.name as String
                val licence = user!!.licence as String

                joinTimesService.getSingleJoinTimes(id, name, licence)

            }catch (ex: Exception) {

                // 查询失败时忽略

            }
        }
    }

    ///////////////////////////////////////////////////////////////////

    fun updatePassword(
        password: String,
        callback: (apiResponse: RV<Any>) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            try {

                val context = getApplication<Application>()

                val pref = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)

                var user: UserVo? = null
                pref.getString("USER_KEY", null)?.let { json ->

                    user = JsonMapper.fromJson(json, UserVo::class.java)

                }

                // The stored user's id goes with the new password, and a missing user or id throws
                // into the catch and yields a FAIL result.
                val uPasswordVo =
                    UPasswordParam(user!!.id!!, password)

                val updVo = userService.updatePassword(uPasswordVo)

                if (updVo.code == Constants.SUCCESS) {

                    // Switching to Main lets the callback touch the UI.
                    withContext(Dispatchers.Main) {

                        // SaveUserPassword is called with the stored user and the new password,
                        // with an empty callback, before the success result reaches the caller.
                        SaveUserPassword(user!!, password) {}
                        callback(RV(true, Constants.SUCCESS, null))

                    }

                } else {

                    withContext(Dispatchers.Main) {

                        // A non-success code from the service becomes a FAIL result carrying a
                        // fixed message.
                        callback(
                            RV(
                                false,
                                Constants.FAIL,
                                "密码修改失败"
                            )
                        )

                    }

                }

            } catch (ex: Exception) {

                withContext(Dispatchers.Main) {

                    // An IOException maps to NETWORK_FAIL and any other exception maps to FAIL,
                    // both with a null message, so callers can tell the two cases apart.
                    if (ex is IOException) callback(
                        RV(
                            false,
                            Constants.NETWORK_FAIL,
                            null
                        )
                    )
                    else callback(
                        RV(
                            false,
                            Constants.FAIL,
                            null
                        )
                    )

                }

            }

        }

    }

}
