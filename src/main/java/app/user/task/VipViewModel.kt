/*
 * Holds what VIP code works with: recharge-type storage from the app-wide database, the VIP
 * payment and user VIP service clients, and two LiveData holders. All are built once when the view
 * model is created.
 */
package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.api.pay.UserVipService
import com.telratia.koalas.api.pay.VipPayService
import com.telratia.koalas.db.AppDataBase
import com.telratia.koalas.storage.RechargeTypeStorage

class VipViewModel(application: Application) : AndroidViewModel(application) {

    val rechargeStorage: RechargeTypeStorage = AppDataBase.INSTANCE.rechargeTypeStorage()

    val vipPayService: VipPayService = VipPayService.createService()
    val userVipService: UserVipService = UserVipService.createService()

    /**
     * Both holders are typed Any, so observers must cast whatever is posted.
     */
    val vipTypes: MutableLiveData<Any> = MutableLiveData()
    val payResult: MutableLiveData<Any> = MutableLiveData()

}
