/*
 * Reports a plain failure to a BlacklistAddHandler: success false, code FAIL and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.talk.BlacklistAddHandler

/**
 * 失败回调接口任务
 */
suspend fun failureReportTask(callback: BlacklistAddHandler)
{
    val rv= RV<Any>(false, Constants.FAIL,null)
    callback(rv)
}
