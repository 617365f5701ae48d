/*
 * Holds the user-account network services and starts each request on viewModelScope with
 * Dispatchers.IO, so the work is cancelled along with the view model and results reach the caller
 * through the passed callback. Each service is created once, when the view model is built, and is
 * shared by these requests and by extension functions such as verifySmsCoroutine. requestSmsCode
 * and registerUser hand the view model, the input and the callback to a coroutine object and call
 * run on it.
 */
package app.member

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.pay.RegisterPayService
import com.telratia.koalas.api.user.NumberService
import com.telratia.koalas.api.user.SmsCodeService
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.api.user.UserStatusService
import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.api.user.param.CUserParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserViewModel(application: Application) : AndroidViewModel(application) {
    val userService: UserService = UserService.createService()
    val numberService: NumberService = NumberService.createService()
    val smsCodeService: SmsCodeService = SmsCodeService.createService()
    val registerPayService: RegisterPayService = RegisterPayService.createService()
    val userStatusService: UserStatusService = UserStatusService.createService()

    fun requestSmsCode(phoneNum: String, callback: (RV<Any?>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            OrderStatusCoroutine(this@UserViewModel, phoneNum, callback).run()
        }
    }
    fun registerUser(param: CUserParam, callback: (RV<UserVo>) -> Unit) { //实现协程 用户注册
        viewModelScope.launch(Dispatchers.IO) {
            UserRegisterCoroutine(this@UserViewModel, param, callback).run()
        }
    }

    fun verifySmsCode(smsParam: CSmsParam, callback: (RV<Any?>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            SendSmsCoroutine(smsParam, callback)
        }
    }

    /**
     * GENDER_KEY defaults to true and is set to false on the first call, so only that call
     * launches the gender update; for example, a later call with any gender reads false and does
     * nothing.
     */
    fun initGenderStatus(gender: Int) {
        val statusHelper = getApplication<Application>().getSharedPreferences("STATUS_HELPER",Context.MODE_PRIVATE)
        val checkBoolean = statusHelper.getBoolean("GENDER_KEY",true)
        if (checkBoolean) {
            statusHelper.edit().putBoolean("GENDER_KEY",false).apply()
        }
        if (checkBoolean) {
            viewModelScope.launch(Dispatchers.IO) {
                UpdateGenderCoroutine(gender)
            }
        }
    }

}
