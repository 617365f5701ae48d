/*
 * Holds the pay, team-code and user-status service clients for the view model's lifetime and
 * starts payment work on viewModelScope with the IO dispatcher. Each public method launches one
 * coroutine that hands this view model, the payment parameters, the activity and the callback to a
 * runner, and these coroutines are cancelled when the view model is cleared.
 */
package app.member

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.pay.RegisterPayService
import com.telratia.koalas.api.pay.TeamCodeService
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.api.user.UserStatusService
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterPayViewModel(application: Application) :
    AndroidViewModel(application) {

    val registerPayService = RegisterPayService.createService()
    val teamCodeService = TeamCodeService.createService()
    val userStatusService = UserStatusService.createService()

    val resultLiveData = MutableLiveData<Any?>()

    /**
     * Returns before the payment starts; the launched coroutine passes callback to AliPayRunner,
     * so any result arrives through it rather than as a return value.
     */
    fun registerPay(activity: FragmentActivity, payParam: RegisterPayParam, callback: ((RV<Any>) -> Unit)) {
        viewModelScope.launch(Dispatchers.IO) {
            AliPayRunner(this@RegisterPayViewModel, payParam, activity, callback).run()
        }

    }

    /**
     * Same launch pattern as registerPay, but the callback accepts nullable data and the work is
     * started through RegisterWxPaymentJob.execute().
     */
    fun queryPay(context: FragmentActivity, payParam: RegisterPayParam, callback: ((RV<Any?>) -> Unit)) {
        viewModelScope.launch(Dispatchers.IO) {
            RegisterWxPaymentJob(this@RegisterPayViewModel, payParam, callback, context).execute()
        }

    }


}
