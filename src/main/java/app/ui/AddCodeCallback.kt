/*
 * Handles the result of a request that adds a code for a user. On success it saves a UserCodeVo as
 * JSON under USER_CODE_KEY in the USER_HELPER preferences, then posts the code to the parent
 * fragment manager under REQUEST_CODE, then calls returnToMainActivity. On failure it shows a
 * toast, picked by whether the result code equals Constants.NETWORK_FAIL. The fragment's loading
 * dialog is dismissed in every branch.
 */
package app.ui

import android.content.Context
import androidx.core.os.bundleOf
import app.util.JsonMapper
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserCodeVo
import com.telratia.koalas.bean.user.UserVo
import java.util.Date

/**
 * 添加考拉码请求的回调：成功时保存码并返回结果，失败时提示。
 */
class AddCodeCallback(
    private val fragment: EditCodeFragment,
    private val user: UserVo,
    private val code: String,
) : Function1<RV<*>, Unit> {

    override fun invoke(p1: RV<*>) {
        @Suppress("NAME_SHADOWING")
        val rv = p1
        @Suppress("NAME_SHADOWING")
        val user = user
        @Suppress("NAME_SHADOWING")
        val code = code
        fragment.apply {
            if (rv.status) {
                // A single Date fills both timestamps, so a newly added code has equal creation
                // and update times.
                val now = Date()
                requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                    .putString(
                        "USER_CODE_KEY",
                        JsonMapper.gson.toJson(UserCodeVo(user.id, code, now, now))
                    )
                    .apply()
                // Listeners for REQUEST_CODE get the plain code string under KEY_CODE_OBJECT, not
                // the serialized UserCodeVo.
                parentFragmentManager.setFragmentResult(
                    "REQUEST_CODE",
                    bundleOf("KEY_CODE_OBJECT" to code)
                )
                returnToMainActivity()
            } else if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(requireActivity(), R.string.add_koala_code_fail)
            }
            // This runs after all three branches, so the dialog closes on success and on both
            // kinds of failure.
            loading.dismiss()
        }
    }
}
