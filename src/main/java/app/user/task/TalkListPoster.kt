/*
 * Fetches one requested page of the signed-in user's talk list. It posts the outcome to the view
 * model's messagesLiveData rather than calling a callback. Success carries the page data, and
 * failure carries none. An IOException is marked NETWORK_FAIL when that constant is non-null.
 */
package app.user.task

import android.content.Context
import app.util.AppUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

class TalkListPoster(
    private val owner: TalkMessageViewModel,
    private val page: Int,
    private val pageSize: Int
) {
    suspend fun execute() {
        try {
            // The signed-in user is kept as JSON in shared preferences
            val preferencesName = "USER_HELPER"
            val key = "USER_KEY"
            val sharedPreferences = owner.getApplication<android.app.Application>()
                .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val jsonString = sharedPreferences.getString(key, null)
            val user = jsonString?.let { AppUtils.fromJson(it, UserVo::class.java) }
            // A missing stored user makes user?.id!! throw, which ends in the plain FAIL branch
            // below.
            val result = owner.messageService.myTalkList(user?.id!!, page, pageSize)
            // A null result makes result?.code null, so it is handled as a failure.
            if (result?.code == null || result.code != Constants.SUCCESS) {
                // postValue can be called from a background thread, and the value is delivered to
                // observers on the main thread.
                owner.messagesLiveData.postValue(RV(false, Constants.FAIL, null))
            } else {
                owner.messagesLiveData.postValue(
                    RV(true, Constants.SUCCESS, result.data)
                )
            }
        } catch (e: Exception) {
            if (e is IOException) {
                owner.messagesLiveData.postValue(
                    RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null)
                )
            } else {
                owner.messagesLiveData.postValue(RV(false, Constants.FAIL, null))
            }
        }
    }
}
