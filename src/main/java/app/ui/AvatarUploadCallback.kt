/*
 * Handles the result of an avatar upload. The response is cast to RV. On success, the user held in
 * the shared ObjectRef gets the cropped image path as avatar and avatarCheck 1. That user is then
 * saved as JSON under USER_KEY, pushed to the shared view model's LiveData, and reflected in the
 * avatar badge. Failures show a network message or an upload-failure message, and the loading tip
 * is dismissed in all cases.
 */
package app.ui

import android.content.Context
import app.util.JsonMapper
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import kotlin.jvm.internal.Ref

/**
 * 头像上传请求的回调：成功时更新并保存用户头像，失败时提示。
 */
class AvatarUploadCallback(
    private val userRef: Ref.ObjectRef<UserVo?>,
    private val cropper: CropperBeanM,
    private val fragment: ProfileFragment,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        @Suppress("NAME_SHADOWING")
        val rv = p1 as RV<*>
        @Suppress("NAME_SHADOWING")
        val userRef = userRef
        @Suppress("NAME_SHADOWING")
        val cropper = cropper
        fragment.apply {
            if (rv.status) {
                // The safe calls make both writes do nothing when the ref holds null, and the save
                // below then stores null under USER_KEY.
                userRef.element?.avatar = cropper.path
                userRef.element?.avatarCheck = 1
                requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).apply {
                    val user = userRef.element
                    if (user == null) {
                        edit().putString("USER_KEY", null).apply()
                    } else {
                        edit().putString("USER_KEY", JsonMapper.gson.toJson(user)).apply()
                    }
                }
                // Assigning value goes through LiveData.setValue, which must run on the main
                // thread.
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
