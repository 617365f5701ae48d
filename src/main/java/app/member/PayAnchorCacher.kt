/*
 * Fetches the pay anchor from the register pay service and caches it as JSON in the private
 * MEMBER_PAY_HELPER preferences under KEY_RECHARGE. Non-success responses and exceptions leave the
 * cached value as it was.
 */
package app.member

import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.register.PayAnchorVo
import app.util.JsonUtils

internal class PayAnchorCacher(
    private val repository: UserViewModel,
    private val context: Context
) {
    suspend fun run() {
        try {
            val result =
                repository.registerPayService.registerPayAnchor()
            if (result.code != null && result.code == Constants.SUCCESS) {
                val anchor = result.data as PayAnchorVo?
                val pref = context
                    .getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
                if (anchor != null) {
                    pref.edit().putString("KEY_RECHARGE", JsonUtils.gson.toJson(anchor))
                        .apply()
                } else {
                    // A null anchor clears the cached value, so readers of KEY_RECHARGE see no
                    // stale anchor.
                    pref.edit().putString("KEY_RECHARGE", null).commit()
                }
            }
        } catch (ex: Exception) {
            // failures are ignored
        }
    }
}
