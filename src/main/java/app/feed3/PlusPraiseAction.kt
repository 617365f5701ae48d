/*
 * Adds a praise to a talk message for the user stored in shared preferences. It hands the service
 * result to ResultCodeDispatcher, or any thrown exception to ExceptionCallbackDispatcher, and both
 * run on the main thread so the callback runs there.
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

class PlusPraiseAction(
  private val viewModel: TalkPraiseViewModel,
  private val talkMessage: TalkMessageVo,
  private val callback: (RV<*>) -> Unit,
) {
  suspend operator fun invoke() {
    try {
      val context: Application = viewModel.getApplication()
      // The logged-in user is kept as JSON in shared preferences
      val prefs: SharedPreferences =
        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
      val userJson = prefs.getString("USER_KEY", null)
      val userVo: UserVo? = userJson?.let { JsonMapper.fromJson(it, UserVo::class.java) }
      val resultVo: ResultVo<*> =
        viewModel.praiseService.plusPraise(
          TalkPraiseAmountParam(talkMessage.id!!, userVo?.id!!)
        )

      // Only the delivery is switched to Main; the service call stays on the caller's dispatcher.
      withContext(Dispatchers.Main) {
        ResultCodeDispatcher(resultVo, callback).execute()
      }
    } catch (ex: Exception) {
      withContext(Dispatchers.Main) {
        ExceptionCallbackDispatcher(ex, callback).execute()
      }
    }
  }
}
