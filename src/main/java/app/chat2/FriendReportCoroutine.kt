/*
 * Called from ReportViewModel.friendReport on the IO dispatcher, run() makes the blocking friend
 * report call on that thread and only then switches to Dispatchers.Main to invoke the callback. A
 * SUCCESS code gives SUCCESS. Any other code, including null, gives FAIL.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.FriendReportParam
import com.telratia.koalas.bean.RV
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reports a friend and delivers the result on the main thread.
 */
class FriendReportCoroutine(
        private val viewModel: ReportViewModel,
        private val param: FriendReportParam,
        private val callback: (RV<*>) -> Unit
) {

    suspend fun run() {
        try {

            val result = viewModel.friendService.reportFriend(param)

            withContext(Dispatchers.Main) {
                if (result.code == null || result.code != Constants.SUCCESS) {
                    callback(RV(false, Constants.FAIL, null))
                } else {
                    callback(RV(true, Constants.SUCCESS, null))
                }
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // A thrown IOException becomes NETWORK_FAIL, and any other exception becomes FAIL.
                if (e is IOException) {
                    callback(RV(false, Constants.NETWORK_FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        }

    }

}
