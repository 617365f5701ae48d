package app.chat2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.comment.CommentReportService
import com.telratia.koalas.api.medium.MediumReportService
import com.telratia.koalas.api.talk.TalkReportService
import com.telratia.koalas.api.talk.param.MiniFeedReportParam
import com.telratia.koalas.api.user.FriendReportService
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the report services and launches report requests on the IO dispatcher.
 */
class ReportViewModel : ViewModel() {

    /**
     * Each view model creates its own service instances, one per report kind.
     */
    val talkService = TalkReportService.createService()

    val commentService = CommentReportService.createService()

    val friendService = FriendReportService.createService()

    val mediumService = MediumReportService.createService()


    fun reportMiniFeed(param: MiniFeedReportParam, callback: (RV<*>) -> Unit) {
        // viewModelScope cancels this task when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { MiniFeedReportTask(this@ReportViewModel, param, callback).run() }
    }

}
