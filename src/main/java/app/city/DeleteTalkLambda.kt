/*
 * Asks the service to delete a talk message and, on success, removes it locally; every outcome
 * reaches the callback on the main thread.
 */
package app.city

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.RTalkParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

suspend fun deleteTalk(
    viewModel: TalkMessageViewModel,
    message: TalkMessageVo?,
    callback: (RV<Any>) -> Unit
) {
    try {
        val response =
            viewModel.talkMessageService.removeTalk(RTalkParam(message?.id!!))
        if (response.code == Constants.SUCCESS) {
            // The removed message is posted to errorLiveData before its stored row is deleted.
            viewModel.errorLiveData.postValue(message)
            viewModel.talkMessageStorage.deleteById(message.id)
            withContext(Dispatchers.Main) {
                callback(RV(true, Constants.SUCCESS, null))
            }
        } else {
            withContext(Dispatchers.Main) {
                callback(RV(false, Constants.FAIL, null))
            }
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            // IOException maps to Constants.NETWORK_FAIL, any other exception to Constants.FAIL.
            callback(RV(false, if (exception is IOException) Constants.NETWORK_FAIL else Constants.FAIL, null))
        }
    }
}
