/*
 * Reports a plain success to a RequestResultHandler: success true, code SUCCESS and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.RequestResultHandler

/**
 * 成功回调接口任务
 */
suspend fun successCallbackTask(callback: RequestResultHandler)
{
    val rv= RV<Any>(true, Constants.SUCCESS,null)
    callback(rv)
}
