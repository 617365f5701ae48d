/*
 * Holds the talk message storage, the remote talk service and two LiveData channels for message
 * screens. updateMessage runs deleteTalk in viewModelScope on the IO dispatcher, so the work is
 * cancelled when the view model is cleared.
 */
package app.city

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.talk.TalkMessageService
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.db.TalkMessageDB
import com.telratia.koalas.storage.TalkMessageEStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TalkMessageViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Taken from the shared TalkMessageDB instance when the view model is constructed.
     */
    val talkMessageStorage: TalkMessageEStorage = TalkMessageDB.INSTANCE.talkMessageEStorage()
    val talkMessageService: TalkMessageService = TalkMessageService.createService()
    val messageLiveData: MutableLiveData<Any> = MutableLiveData()
    val errorLiveData: MutableLiveData<Any> = MutableLiveData()


    fun updateMessage(vo: TalkMessageVo?, callback: (result: Any?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteTalk(this@TalkMessageViewModel,vo, callback)
        }
    }
}
