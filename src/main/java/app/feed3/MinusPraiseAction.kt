/*
 * Removes a praise from a talk message for the user stored in shared preferences and reports the
 * outcome through the callback. The service call runs in the caller's coroutine context. The
 * result goes to ResultCodeDispatch, or any exception to ErrorDispatch, and both run on the main
 * thread.
 */
package app.feed3

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.util.JsonMapper
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.talk.param.TalkPraiseAmountParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MinusPraiseAction(
  private val repository: TalkPraiseViewModel,
  private val talkMessage: TalkMessageVo,
  private val callback: (RV<*>) -> Unit,
) {
  suspend operator fun invoke() {

    try {
      val application: Application = repository.getApplication()
      // The logged-in user is kept as JSON in shared preferences
      val prefs: SharedPreferences =
        application.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
      val userJson = prefs.getString("USER_KEY", null)
      val user: UserVo? = userJson?.let { JsonMapper.fromJson(it, UserVo::class.java) }

      // A missing message id, stored user or user id makes !! throw, and the catch reports that as
      // a plain FAIL.
      val result: ResultVo<*> =
        repository.praiseService.minusPraise(
          TalkPraiseAmountParam(
            talkMessage.id!!,
            user?.id!!,
          )
        )
      withContext(Dispatchers.Main) {
        ResultCodeDispatch(result, callback).invoke()
      }
    } catch (ex: Exception) {
      withContext(Dispatchers.Main) { ErrorDispatch(ex, callback).invoke() }
    }
  }
}
