/*
 * Fetches the user's VIP record and caches it as JSON in preferences. When its VIP time is already
 * past, it clears the stored district choices and the virtual place. A failed request returns
 * quietly, and errors while handling the reply are swallowed, so callers learn nothing either way.
 */
package app.user.task

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import java.util.Date

internal class FetchUserVip(
    private val repo: VipViewModel,
    private val user: UserVo?
) {
    suspend operator fun invoke() {
        // The catch returns from invoke itself, so nothing below runs when the request throws.
        val resp: ResultVo<UserVipVo> = try {
            repo.userVipService.queryUserVip(user?.id)
        } catch (ex: Exception) {
            return
        }
        try {
            if (resp.code != null && resp.code == Constants.SUCCESS) {
                // commit writes before returning, while the apply calls below write in the
                // background.
                resp.data?.let { vip ->
                    repo.getApplication<Application>().getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
                        .edit()
                        .putString("KEY_VIP", JsonUtils.JsonMapper.toJson(vip))
                        .commit()
                }
                // Expiry compares vipTime in epoch milliseconds with the current time, so a time
                // equal to now is not yet treated as expired.
                resp.data?.let { vip ->
                    // VIP has expired
                    if (vip.vipTime.time < Date().time) {
                        repo.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                            .edit()
                            .putString("RECOMMEND_DISTRICT_KEY", null)
                            .apply()

                        repo.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                            .edit()
                            .putString("TALK_DISTRICT_KEY", null)
                            .apply()

                        repo.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                            .edit()
                            .remove("VIRTUAL_PLACE_KEY")
                            .apply()
                    }
                }
            }
        } catch (ex: Exception) {
            // failures are ignored
        }
    }
}
