/*
 * Reports a plain failure to a DeleteResultCallback: success false, code FAIL and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.DeleteResultCallback

/**
 * 失败通知接口任务
 */
suspend fun failureNotifyTask(callback: DeleteResultCallback)
{
    val rv= RV<Any>(false, Constants.FAIL,null)
    callback(rv)
}
