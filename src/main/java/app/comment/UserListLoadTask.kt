/*
 * Loads one page of a user's feed and posts the outcome to the view model's listLiveData, so no
 * switch to the main thread is needed.
 */
package app.comment

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

class UserListLoadTask(private val viewModel: FeedViewModel, private val user: UserVo?,
                       private val page: Int, private val size: Int) {

    suspend fun load() {
        try {
            // A null user or id throws NullPointerException, which is not an IOException and so is
            // posted as FAIL.
            val userId = user?.id!!
            val result = viewModel.feedService.queryListByUserId(userId, page, size)
            val code = result?.code
            // A null result also yields a null code and therefore FAIL.
            if (code == null || code != Constants.SUCCESS) {
                viewModel.listLiveData.postValue(RV(false, Constants.FAIL, null))
            } else {
                val data = result?.data
                viewModel.listLiveData.postValue(RV(true, Constants.SUCCESS, data))
            }
        } catch (e: Exception) {
            if (e is IOException) {
                viewModel.listLiveData.postValue(RV(false, Constants.NETWORK_FAIL, null))
            } else {
                viewModel.listLiveData.postValue(RV(false, Constants.FAIL, null))
            }
        }
    }
}
