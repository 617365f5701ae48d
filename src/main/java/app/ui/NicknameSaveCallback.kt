/*
 * Completes the plan-nickname save started by NicknameFragment. On success it writes the new name
 * into the shared UserVo, normalizes it through UserPrefs, posts the name as a fragment result
 * under REQUEST_NICKNAME, and returns to the main activity. On failure it shows a network or
 * edit-failure toast. The fragment's loading dialog is dismissed in every case.
 */
package app.ui

import androidx.core.os.bundleOf
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs
import kotlin.jvm.internal.Ref

class NicknameSaveCallback(
    private val userRef: Ref.ObjectRef<UserVo?>,
    private val nickname: String,
    private val fragment: NicknameFragment
) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            // Update planNickname locally
            userRef.element?.planNickname = nickname
            // Only planNickname and nicknameCheck change here; the user's nickname field keeps its
            // previous value.
            userRef.element?.nicknameCheck = 1

            // Receives the same UserVo object the fragment read, through the shared Ref. A null
            // user is passed on unchanged.
            UserPrefs.normalizeUser(fragment.requireContext(), userRef.element)

            // Send result to parent fragment
            fragment.parentFragmentManager.setFragmentResult(
                "REQUEST_NICKNAME",
                bundleOf("KEY_NICKNAME_OBJECT" to nickname)
            )

            fragment.returnToMainActivity()

        } else if (rv.code == Constants.NETWORK_FAIL) {
            // Handle network issue
            ToastUtils.showWarnToast(fragment.requireActivity(), R.string.network_fail)

        } else {
            // Handle other failures
            ToastUtils.showWarnToast(fragment.requireActivity(), R.string.edit_nickname_fail)
        }

        // Dismiss loading regardless
        fragment.loadingState.dismiss()
    }
}
