/*
 * Reports a plain success to a BlacklistAddHandler: success true, code SUCCESS and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.talk.BlacklistAddHandler

/**
 * 成功回调接口任务
 */
suspend fun successReportTask(callback: BlacklistAddHandler)
{
    val rv= RV<Any>(true, Constants.SUCCESS,null)
    callback(rv)
}
