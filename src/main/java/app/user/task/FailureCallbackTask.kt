/*
 * Reports a plain failure to a RequestResultHandler: success false, code FAIL and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.RequestResultHandler

/**
 * 失败回调接口任务
 */
suspend fun failureCallbackTask(callback: RequestResultHandler)
{
    val rv= RV<Any>(false, Constants.FAIL,null)
    callback(rv)
}
