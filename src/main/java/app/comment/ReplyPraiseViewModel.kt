/*
 * Holds the ReplyPraiseService that MinusPraiseTask uses, and supplies the Application that task
 * reads preferences from.
 */
package app.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.api.comment.ReplyPraiseService

/**
 * 回复评论的ViewModel
 */
class ReplyPraiseViewModel(application: Application): AndroidViewModel(application) {
    val replyPraiseService = ReplyPraiseService.createService()
}
