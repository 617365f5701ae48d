/*
 * Reports a plain success to a DeleteResultCallback: success true, code SUCCESS and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.DeleteResultCallback

/**
 * 成功通知接口任务
 */
suspend fun successNotifyTask(callback: DeleteResultCallback)
{
    val rv= RV<Any>(true, Constants.SUCCESS,null)
    callback(rv)
}
