/*
 * Handles the server's answer to an avatar change. On success it gives the user held in the shared
 * Ref the cropped file path as planAvatar and sets avatarCheck to 1, normalizes the user through
 * UserPrefs and refreshes the badge. On failure it shows a network or generic toast. Both paths
 * end by dismissing the loading dialog.
 */
package app.ui

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.R
import app.util.ToastUtils
import helper.UserPrefs
import kotlin.jvm.internal.Ref

class AvatarUpdateCallback(ref: Ref.ObjectRef<UserVo?>, cbm: CropperBeanM, f: PortraitDialogFragment) : (Any?) -> Unit {
    private val user = ref
    private val cm = cbm
    private val fragment = f

    override fun invoke(res: Any?) {
        val r = res as RV<*>
        if (r.status) {
            user.element?.planAvatar = cm.path
            user.element?.avatarCheck = 1
            val current = user.element
            UserPrefs.normalizeUser(fragment.requireContext(), current)
            // The Ref is shared with the caller, so writing the element back lets the caller see
            // the updated user.
            user.element = current
            fragment.updateBadge(current)
            fragment.loadingDialog.dismiss()
        } else {
            if (r.code == Constants.NETWORK_FAIL){
                ToastUtils.showToast(fragment.requireActivity(),R.string.network_fail)
            } else{
                ToastUtils.showToast(fragment.requireActivity(),R.string.loading_avatar_fail)
            }
            fragment.loadingDialog.dismiss()
        }
    }

}
