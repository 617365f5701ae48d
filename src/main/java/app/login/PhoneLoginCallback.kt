/*
 * Handles the carrier login result. On success it caches the returned number under LT_HELPER, and
 * when both a view model and a number exist it starts a UserLookupCoroutine on the IO dispatcher
 * that reports to RechargeCheckCallback. On failure it shows a network or login error and
 * dismisses the loading dialog, which the success path leaves open.
 */
package app.login

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.member.UserLookupCoroutine
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 电信登陆回调
 */
class PhoneLoginCallback(
    private val owner: LoginFragment,
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        if (rv.status) {
            if (rv.data != null) owner.requireContext().getSharedPreferences("LT_HELPER",
                Context.MODE_PRIVATE).edit()
                .putString("LT_PHONE_NUMBER", rv.data as String?).apply()
            val phoneNumber = rv.data as String?
            val viewModel = owner.viewModel
            if (viewModel != null) {
                if (phoneNumber != null) {
                    val callback = RechargeCheckCallback(owner, phoneNumber)
                    // The lookup is tied to viewModelScope, so it is cancelled with the view
                    // model, not with the fragment.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        UserLookupCoroutine(viewModel, phoneNumber, callback).run() }
                }
            }
        } else {
            when(rv.code) {
                Constants.NETWORK_FAIL -> {
                    ToastUtils.showErrorToast(owner.requireActivity(), R.string.network_fail)
                }
                else ->  {
                    ToastUtils.showToast(owner.requireActivity(), R.string.isp_login_error)
                }
            }
            owner.loadingDialogHelper.dismiss()
        }
    }
}
