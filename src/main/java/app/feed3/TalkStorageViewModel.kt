/*
 * Holds the talk message storage from the TalkMessageDB singleton, a TalkMessageService, and a
 * messages LiveData for observers. All three are assigned once in init when the view model is
 * created.
 */
package app.feed3

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.telratia.koalas.api.talk.TalkMessageService
import com.telratia.koalas.db.TalkMessageDB
import com.telratia.koalas.storage.TalkMessageEStorage

class TalkStorageViewModel(application: Application) : AndroidViewModel(application) {

    val storage: TalkMessageEStorage
    val messageService: TalkMessageService
    /**
     * The LiveData starts with no value, and messages is a var, so the reference that observers
     * hold can be replaced.
     */
    var messages: MutableLiveData<Any>

    init {
        storage = TalkMessageDB.INSTANCE.talkMessageEStorage()
        messageService = TalkMessageService.createService()
        messages = MutableLiveData()
    }
}
