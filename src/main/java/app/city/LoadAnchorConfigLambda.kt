/*
 * Fetches the anchor configuration from the view model's anchor service, stores its quotas and
 * flags in shared preferences, then posts version details to the view model's LiveData.
 * Preferences are written before anything is posted, so an observer reacting to the LiveData
 * already finds the new values in memory. A non-success code, null data or any exception ends the
 * call with nothing posted.
 */
package app.city

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.AnchorVo
import com.telratia.koalas.bean.common.VersionVo

class LoadAnchorConfigLambda(private val viewModel: TimesViewModel) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.anchorService.getAnchor()
            // A null code counts as failure like any other non-success code, and returns before
            // any preference is touched.
            if (result.code == null || result.code != Constants.SUCCESS) return
            if (result.data == null) return
            //加入任务配额
            val quota: Int = (result.data as AnchorVo).joinQuota
            viewModel.getApplication<Application>().getSharedPreferences(
                "ANCHOR_HELPER", Context.MODE_PRIVATE
            ).edit().putInt("KEY_JOIN_QUOTA", quota).apply()
            //实时位置配额
            val locationQuota: Int = (result.data as AnchorVo).locationQuota
            // Unlike the apply calls around it, commit writes to disk before returning, on this
            // coroutine's thread.
            viewModel.getApplication<Application>().getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE).edit()
                .putInt("KEY_LOCATION_QUOTA", locationQuota).commit()
            //登录显示图片
            val logonImg: Boolean = (result.data as AnchorVo).logonImage
            viewModel.getApplication<Application>().getSharedPreferences(
                "ANCHOR_HELPER",
                Context.MODE_PRIVATE
            ).edit().putBoolean("KEY_LOGON_IMAGE", logonImg).apply()
            //是否开启充值
            val openRecharge: Boolean = (result.data as AnchorVo).openRecharge
            // The recharge flag goes to a separate preference file, USER_VIP_HELPER, not
            // ANCHOR_HELPER.
            viewModel.getApplication<Application>().getSharedPreferences(
                "USER_VIP_HELPER",
                Context.MODE_PRIVATE
            ).edit().putBoolean("KEY_OPEN_RECHARGE", openRecharge).commit()
            val version = VersionVo(
                (result.data as AnchorVo).versionCode,
                (result.data as AnchorVo).versionName,
                (result.data as AnchorVo).url
            )
            // postValue hands the value to the main thread, so this is allowed from a background
            // dispatcher.
            viewModel.resultLiveData.postValue(version)
            viewModel.listLiveData.postValue((result.data as AnchorVo).minVersion)
        } catch (ignore: Exception) {
        }
    }
}
