/*
 * Reports a caught exception to a DeleteResultCallback as a failed RV.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException
import app.ui.DeleteResultCallback

/**
 * 判断是否是网络异常
 */
suspend fun exceptionNotifyTask(exception: Exception, callback: DeleteResultCallback)
{
    // I/O errors get NETWORK_FAIL, or FAIL if that is null; all other exceptions get FAIL.
    if (exception is IOException)
    {
        callback(RV<Any>(false, Constants.NETWORK_FAIL?: Constants.FAIL,null))
    }
    else
    {
        callback(RV<Any>(false, Constants.FAIL,null))
    }
}
