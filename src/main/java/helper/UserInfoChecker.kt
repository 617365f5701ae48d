/*
 * Decides whether the stored user may go on, or must instead see a hint dialog about an avatar or
 * nickname under review or rejected. It reads the same USER_HELPER/USER_KEY JSON that
 * UserPrefs.saveUser writes. Avatar status is checked before nickname status, and the first match
 * sets the dialog text, shows it through the given FragmentManager and returns false. Otherwise it
 * returns true.
 */
package helper

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentManager
import app.dialog.HintDialog
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo

object UserInfoChecker {

    fun checkUserInfo(context: Context, dialog: HintDialog?, fragmentManager: FragmentManager): Boolean {
        val prefs = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userStr = prefs.getString("USER_KEY", null)
        
        val user = userStr?.let { JsonUtils.fromJson(it, UserVo::class.java) }
        
        // Checks run only when avatarType or nicknameType equals ONE, and with no stored user the
        // result is true. Either type being ONE enables all four checks, so nicknameType ONE with
        // avatarCheck under review still blocks with the avatar message.
        if (user != null && (user.avatarType == Constants.ONE || user.nicknameType == Constants.ONE)) {
            // check status 1: under review, 2: rejected
            if (user.avatarCheck == Constants.CHECK_DOING_TYPE) {
                // The brand-specific text applies only to the avatar-under-review case.
                if (Build.BRAND == Constants.VIVO) {
                    dialog?.hintText = context.getString(R.string.user_info_checking_vivo)
                } else {
                    dialog?.hintText = context.getString(R.string.user_info_checking)
                }
                // A null dialog shows nothing, but the result is still false.
                dialog?.showHint(fragmentManager)
                return false
            }
            
            if (user.avatarCheck == Constants.CHECK_FAIL_TYPE) {
                dialog?.hintText = context.getString(R.string.user_info_check_fail)
                dialog?.showHint(fragmentManager)
                return false
            }
            
            if (user.nicknameCheck == Constants.CHECK_DOING_TYPE) {
                dialog?.hintText = context.getString(R.string.user_info_checking)
                dialog?.showHint(fragmentManager)
                return false
            }
            
            if (user.nicknameCheck == Constants.CHECK_FAIL_TYPE) {
                dialog?.hintText = context.getString(R.string.user_info_check_fail)
                dialog?.showHint(fragmentManager)
                return false
            }
        }
        
        return true
    }
}
