/*
 * Handles the mark-save reply. On success it updates the stored user and passes it to
 * UserPrefs.normalizeUser, publishes the text as a REQUEST_MARK result and returns to the main
 * activity. On failure it shows a network or edit-failed tip, and the loading dialog is dismissed
 * on both branches.
 */
package app.ui

import androidx.core.os.bundleOf
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs

/**
 * Callback invoked upon mark save API response
 */
class MarkSaveCallback(
    private val markVo: UserVo?,
    private val markText: String,
    private val fragment: MarkEditFragment
) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            markVo!!.planMark = markText
            markVo.markCheck = 1
            UserPrefs.normalizeUser(fragment.requireContext(), markVo)
            val result = bundleOf("KEY_MARK_OBJECT" to markText)
            // Posted on the parent fragment manager, so a listener registered there for
            // REQUEST_MARK reads the text under KEY_MARK_OBJECT.
            fragment.parentFragmentManager.setFragmentResult("REQUEST_MARK", result)
            fragment.returnToMainActivity()
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showTip(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showTip(fragment.requireActivity(), R.string.edit_mark_fail)
            }
        }
        fragment.loadingDialog.dismiss()
    }
}
