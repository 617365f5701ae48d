/*
 * Holds the reply service for this screen and runs reply creation on the IO dispatcher inside
 * viewModelScope, so an unfinished task is cancelled when the view model is cleared.
 */
package app.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.comment.ReplyCommentService
import com.telratia.koalas.api.comment.param.CReplyParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReplyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This service is also used by removeReplyJob through viewModel.service.
     */
    val service = ReplyCommentService.createService()


    //----------------------------------------- 回复评论 -------------------------------------------
    fun addReply(param: CReplyParam, callback: (RV<*>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            InsertReplyTask(this@ReplyViewModel, param, callback).run()
        }
    }


}
