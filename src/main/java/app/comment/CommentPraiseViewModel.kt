/*
 * Keeps one comment praise service, created when the view model is constructed and held for its
 * lifetime.
 */
package app.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.api.comment.CommentPraiseService

class CommentPraiseViewModel(application: Application) : AndroidViewModel(application) {
    val praiseService = CommentPraiseService.createService()
}
