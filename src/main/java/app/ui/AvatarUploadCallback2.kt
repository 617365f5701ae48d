/*
 * Handles the server's answer to an avatar upload. On success it sets the new avatar and
 * avatarCheck 3 on the user, saves the user as JSON under USER_KEY in the USER_HELPER preferences
 * and refreshes the badge. It then shows the local image, straight from the cached file if one
 * exists, otherwise through an async load. On failure it shows a network or generic toast and
 * dismisses the dialog.
 */
package app.ui

import android.content.Context
import androidx.constraintlayout.utils.widget.ImageFilterView
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import coil.load

class AvatarUploadCallback2(u: UserVo, s: String, n: PortraitDialogFragment,l: String) : (Any) -> Unit {
    private val user = u
    private val avatar = s
    private val fragment = n
    private val local = l
    override fun invoke(result: Any) {
        val r = result as RV<*>
        if (r.status) {
            user.avatar = avatar
            user.avatarCheck = 3
            val sp = fragment.requireContext()
                .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            val json = JsonUtils.gson.toJson(user)
            sp.edit().putString("USER_KEY", json)
                .apply()
            fragment.updateBadge(user)
            val file = fragment.imageCache?.getPortraitFile(local)
            // This branch does not dismiss the dialog; AvatarBitmapCallback in mode 0 does that
            // when the load finishes, whether it succeeds or fails.
            if (file == null) {
                fragment.imageCache?.loadPortraitAsync(
                    local,
                    AvatarBitmapCallback(fragment, 0)
                )
            } else {
                val img = fragment.binding?.portrait as ImageFilterView?
                if (img != null) {
                    img.load(file)
                }
                fragment.loadingDialog.dismiss()
            }
        } else{
            if (r.code == Constants.NETWORK_FAIL){
                ToastUtils.showToast(fragment.requireActivity(),R.string.network_fail)
            } else{
                ToastUtils.showToast(fragment.requireActivity(),R.string.loading_avatar_fail)
            }
            fragment.loadingDialog.dismiss()
        }
    }

}
