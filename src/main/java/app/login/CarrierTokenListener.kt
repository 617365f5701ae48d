package app.login

import android.content.Context
import androidx.constraintlayout.motion.widget.DispatchRunnable
import app.util.JsonUtils
import com.telratia.koalas.bean.user.MobileRVo
import com.unicom.online.account.shield.UniAccountHelper

/**
 * Receives the carrier SDK's answer to LoginFragment's cuGetToken. A token (resultCode "0") is
 * cached under LT_HELPER/LT_TOKEN_KEY, shown through DispatchRunnable case 23 and, when a one-click
 * login is waiting for it, used at once. Without a token the SMS login stays in place; a waiting
 * one-click login gets the retry dialog instead.
 */
class CarrierTokenListener(private val owner: LoginFragment) : UniAccountHelper.ResultListener {

    override fun onResult(result: String) {
        val response = JsonUtils.fromJson(result, MobileRVo::class.java) as MobileRVo?
        // The SDK may answer on its own thread; the fragment is only touched on the main thread.
        owner.handler.post {
            if (!owner.isAdded) return@post
            val mobile = response?.resultData
            if (response?.resultCode == "0" && mobile != null) {
                owner.requireContext().getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE).edit()
                    .putString("LT_TOKEN_KEY", JsonUtils.gson.toJson(mobile)).apply()
                DispatchRunnable(23, owner, mobile).run()
                if (owner.autoLoginPending) {
                    owner.autoLoginPending = false
                    owner.loginByAccessCode(mobile.accessCode)
                }
            } else if (owner.autoLoginPending) {
                owner.autoLoginPending = false
                owner.loadingDialogHelper.dismiss()
                owner.errorDialog.showDialog(owner.requireSupportFragmentManager())
            }
        }
    }
}
