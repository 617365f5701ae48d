/*
 * Sends a delete request for one MiniFeedVo through miniFeedService. It reports the outcome on the
 * main dispatcher through the success, failure or exception notify task.
 */
package app.user.task

import app.ui.DeleteResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.DMiniFeedParam
import com.telratia.koalas.bean.talk.MiniFeedVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RemoveMiniFeedCoroutine(
    viewModel: MiniFeedViewModel,
    miniFeed: MiniFeedVo?,
    callback: DeleteResultCallback
) {
    try {
        // A null miniFeed or id throws here and lands in the catch, so it is reported through
        // exceptionNotifyTask rather than failureNotifyTask.
        val param = DMiniFeedParam(miniFeed?.id!!)
        val result = viewModel.miniFeedService.removeMiniFeed(param)
        if (result?.code == null || result.code != Constants.SUCCESS) {
            // 请求失败，通知 UI（在主线程）
            withContext(Dispatchers.Main) { failureNotifyTask(callback) }
        } else {
            // 请求成功，通知 UI（在主线程）
            withContext(Dispatchers.Main) { successNotifyTask(callback) }
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) { exceptionNotifyTask(ex, callback) }
    }
}
