/*
 * Handles the result of a request that changes an existing code. On success it saves a new
 * UserCodeVo under USER_CODE_KEY in the USER_HELPER preferences, keeping the creation time from
 * the previous record. It then returns the code to the parent fragment manager under REQUEST_CODE
 * and calls returnToMainActivity. Otherwise it shows a network-failure or edit-failure toast, and
 * it always dismisses the loading dialog.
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
 * 修改考拉码请求的回调：成功时保存码（保留原创建时间）并返回结果，失败时提示。
 */
class EditCodeCallback(
    private val fragment: EditCodeFragment,
    private val user: UserVo,
    private val code: String,
    private val codeVo: UserCodeVo,
) : Function1<RV<*>, Unit> {

    override fun invoke(p1: RV<*>) {
        @Suppress("NAME_SHADOWING")
        val rv = p1
        @Suppress("NAME_SHADOWING")
        val user = user
        @Suppress("NAME_SHADOWING")
        val code = code
        @Suppress("NAME_SHADOWING")
        val codeVo = codeVo
        fragment.apply {
            if (rv.status) {
                val now = Date()
                requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit()
                    .putString(
                        "USER_CODE_KEY",
                        JsonMapper.gson.toJson(
                            UserCodeVo(
                                user.id,
                                code,
                                codeVo.createTime,
                                now
                            )
                        )
                    )
                    .apply()
                // The result has the same key and bundle shape as after adding a code, so one
                // listener can handle both cases.
                parentFragmentManager.setFragmentResult(
                    "REQUEST_CODE",
                    bundleOf("KEY_CODE_OBJECT" to code)
                )
                returnToMainActivity()
            } else if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(requireActivity(), R.string.edit_koala_code_fail)
            }
            // This is reached from every branch, so the loading dialog never stays open after a
            // response.
            loading.dismiss()
        }
    }
}
