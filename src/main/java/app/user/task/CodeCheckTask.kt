/*
 * Turns a server ResultVo into an RV for the mark-save callback: only a code equal to
 * Constants.SUCCESS reports true, and any other code reports FAIL.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import app.ui.MarkSaveCallback

/**
 * 判断是否通过
 */
suspend fun codeCheckTask(result: ResultVo<*>, callback: MarkSaveCallback)
{
  when(result.code)
  {
      Constants.SUCCESS->
      {
          callback(RV<Any>(true, Constants.SUCCESS,null))
      }
      else ->
      {
          callback(RV<Any>(false, Constants.FAIL,null))
      }
  }
}
