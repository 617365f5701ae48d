/*
 * Shared state for feed screens: feed and location services, friend storage from the FriendDB
 * singleton, and two LiveData outputs that load tasks post into.
 */
package app.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.bean.RV
import com.telratia.koalas.api.location.UserLocationService
import com.telratia.koalas.api.talk.MiniFeedService
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.storage.FriendEStorage

class FeedViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * JvmField exposes each of these as a plain public field, with no getter.
     */
    @JvmField
    val feedService: MiniFeedService = MiniFeedService.createService()
    @JvmField
    val locationService: UserLocationService = UserLocationService.createService()
    @JvmField
    val friendStorage: FriendEStorage = FriendDB.INSTANCE.friendEStorage()
    /**
     * UserListLoadTask fills this with postValue, so it can be set from a background thread.
     */
    @JvmField
    val listLiveData = MutableLiveData<RV<*>>()
    @JvmField
    val friendLiveData = MutableLiveData<Any>()
}
