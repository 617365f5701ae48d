package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

suspend fun RegisterViewModel.successNotifyCoroutine(block: SuccessFulCallback) {
    // Always reports success with no data, on the caller's dispatcher.
    val rv = RV(true, Constants.SUCCESS, null)
    block.invoke(rv)
}
