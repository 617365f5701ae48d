/*
 * Starts praise and cancel-praise actions on the IO dispatcher inside viewModelScope, so running
 * actions are cancelled when the view model is cleared. Each action receives this view model, the
 * message and the caller's callback.
 */
package app.feed3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.talk.TalkPraiseService
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

 class TalkPraiseViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Created once per view model instance and kept for as long as that instance lives.
     */
    val praiseService = TalkPraiseService.createService()

    fun praise(param: TalkMessageVo, callback: (RV<*>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            PlusPraiseAction(this@TalkPraiseViewModel, param, callback).invoke()
        }
    }


    fun cancelPraise(param: TalkMessageVo, callback: (RV<*>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            MinusPraiseAction(this@TalkPraiseViewModel, param, callback).invoke()
        }
    }


}
