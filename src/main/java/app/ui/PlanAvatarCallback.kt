/*
 * Handles the result of a planAvatar upload. On success it writes the cropped image path into the
 * referenced user's planAvatar and marks avatarCheck 1. It then passes the user to
 * UserPrefs.normalizeUser, publishes it to the shared view model, and refreshes the avatar badge.
 * Failures show a network or upload-failure message, and the loading tip is always dismissed.
 */
package app.ui

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs
import kotlin.jvm.internal.Ref

/**
 * planAvatar 上传请求的回调：成功时更新并保存用户，失败时提示。
 */
class PlanAvatarCallback(
    private val userRef: Ref.ObjectRef<UserVo?>,
    private val cropper: CropperBeanM,
    private val fragment: ProfileFragment,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val rv = p1 as RV<*>
        val userRef = userRef
        val cropper = cropper
        fragment.apply {
            if (rv.status) {
                // This sets planAvatar instead of avatar but still sets avatarCheck to 1, so the
                // badge shows the same review state as after an ordinary avatar upload.
                userRef.element?.planAvatar = cropper.path
                userRef.element?.avatarCheck = 1
                // The ref's element is passed even when it is null.
                UserPrefs.normalizeUser(requireContext(), userRef.element)
                sharedViewModel?.statusLiveData?.value = userRef.element
                updateAvatarBadge(userRef.element?.avatarCheck)
            } else if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showMessage(requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showMessage(requireActivity(), R.string.loading_avatar_fail)
            }
            loadingTip.dismiss()
        }
    }
}
