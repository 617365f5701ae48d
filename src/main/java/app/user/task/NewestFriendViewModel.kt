/*
 * Exposes the newest-friend storage from the NewestFriendDB singleton and a LiveData list of
 * NewestFriendE records. AcceptFriendLambda and DeleteFriendLambda change the storage and then
 * call refreshFriends.
 */
package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.db.NewestFriendDB
import com.telratia.koalas.entity.NewestFriendE
import com.telratia.koalas.storage.NewestFriendEStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewestFriendViewModel(
    application: Application
) : AndroidViewModel(application) {

    val newestFriendStorage: NewestFriendEStorage = NewestFriendDB.INSTANCE.newestFriendEStorage()

    /**
     * Created on first read. It is typed as LiveData, so callers that only hold this property
     * cannot post values to it.
     */
    val lazyValue: LiveData<List<NewestFriendE>> by lazy { MutableLiveData<List<NewestFriendE>>() }

    fun refreshFriends() {

        // Runs on the IO dispatcher inside viewModelScope, so the work is cancelled when the view
        // model is cleared.
        viewModelScope.launch(Dispatchers.IO) {

            this@NewestFriendViewModel.NewestFriendLoader()
        }
    }
}
