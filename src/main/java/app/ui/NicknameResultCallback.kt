/*
 * Handles the server reply to a nickname change made from NicknameFragment. On success it updates
 * the shared user object, saves it as JSON in USER_HELPER preferences, sends the new name to the
 * parent fragment manager under REQUEST_NICKNAME and leaves the screen. Otherwise it shows a
 * network or a generic failure message. The loading indicator is dismissed in every branch.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.core.os.bundleOf
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import app.util.AppUtils
import app.util.JsonMapper
import kotlin.jvm.internal.Ref

internal class NicknameResultCallback(private val userRef: Ref.ObjectRef<UserVo?>, private val newNickname: String?, private val editFragment: NicknameFragment) : (Any?) -> Unit {
    override fun invoke(rv: Any?) {
        val response = rv as RV<*>
        when {
            response.status -> {
                // The ObjectRef is shared with the caller, so these writes change the same UserVo
                // it holds. When the element is null, a null string is stored.
                userRef.element?.nickname = newNickname
                userRef.element?.nicknameCheck = 1

                val userHelper: SharedPreferences = editFragment.requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val userJson: String? = userRef.element?.let { JsonMapper.gson.toJson(it) }
                userHelper.edit().putString("USER_KEY", userJson).apply()

                val result = bundleOf("KEY_NICKNAME_OBJECT" to newNickname)
                editFragment.parentFragmentManager.setFragmentResult("REQUEST_NICKNAME", result)

                editFragment.returnToMainActivity()
            }

            response.code == Constants.NETWORK_FAIL -> AppUtils.showMessage(editFragment.requireActivity(), R.string.network_fail)
            else -> AppUtils.showMessage(editFragment.requireActivity(), R.string.edit_nickname_fail)
        }

        editFragment.loadingState.dismiss()
    }
}
