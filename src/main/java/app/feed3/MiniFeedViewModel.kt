/*
 * Holds the mini-feed and friend storages, the mini-feed service and a LiveData of recommend
 * results, which RecommendListLoader uses to read friends, call the service and post its outcome.
 */
package app.feed3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.api.talk.MiniFeedService
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.db.MiniFeedDB
import com.telratia.koalas.storage.FriendEStorage
import com.telratia.koalas.storage.MiniFeedEStorage

class MiniFeedViewModel(application: Application) : AndroidViewModel(application) {
    val miniFeedStorage: MiniFeedEStorage = MiniFeedDB.INSTANCE.miniFeedEStorage()
    val friendStorage: FriendEStorage = FriendDB.INSTANCE.friendEStorage()
    val miniFeedService: MiniFeedService = MiniFeedService.createService()
    /**
     * Written with postValue by the loader, so updates may come from background threads.
     */
    var resultData = MutableLiveData<RV<List<MiniFeedInfoVo>>>()
}
