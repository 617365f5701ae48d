package app.chat2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.comment.CommentReportService
import com.telratia.koalas.api.medium.MediumReportService
import com.telratia.koalas.api.talk.TalkReportService
import com.telratia.koalas.api.talk.param.MiniFeedReportParam
import com.telratia.koalas.api.user.FriendReportService
import com.telratia.koalas.api.user.param.FriendReportParam
import com.telratia.koalas.bean.MultiPhotoBean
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
        viewModelScope.launch(Dispatchers.IO) { miniFeedReportTask(this@ReportViewModel, param, callback) }
    }

    /**
     * Uploads the evidence photos of a report; the callback gets the photos with their urls set.
     * type names the upload kind, which UploadPhotosCoroutine sends as "report".
     */
    fun uploadMediums(context: Context, photos: List<MultiPhotoBean>, type: String, callback: (RV<*>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { UploadPhotosCoroutine(ArrayList(photos), this@ReportViewModel, context, callback).run() }
    }

    /**
     * Sends a report against a friend.
     */
    fun friendReport(param: FriendReportParam, callback: (RV<*>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { FriendReportCoroutine(this@ReportViewModel, param, callback).run() }
    }

}
