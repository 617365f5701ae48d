/*
 * Holds a TalkMessageService created once for each view model, plus LiveData carrying untyped
 * message data for observers.
 */
package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.api.talk.TalkMessageService

class TalkMessageViewModel(application: Application) : AndroidViewModel(application) {
    val messageService:TalkMessageService =
        TalkMessageService.createService()
    var messagesLiveData: MutableLiveData<Any?> = MutableLiveData()
}
