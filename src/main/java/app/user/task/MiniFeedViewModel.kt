/*
 * Holds the mini-feed dependencies: local storage taken from MiniFeedDB, a created MiniFeedService
 * that RecommendQueryTask queries, and a mutable LiveData for results.
 */
package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.api.talk.MiniFeedService
import com.telratia.koalas.db.MiniFeedDB
import com.telratia.koalas.storage.MiniFeedEStorage

class MiniFeedViewModel(application: Application) : AndroidViewModel(application) {
    //数据存储
    val miniFeedStorage: MiniFeedEStorage = MiniFeedDB.INSTANCE.miniFeedEStorage()

    //查询类
    val miniFeedService = MiniFeedService.createService()

    var resultLiveData: MutableLiveData<Any?> = MutableLiveData()



}
