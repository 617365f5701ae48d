/*
 * Exposes friend data to observers through LiveData, backed by the local FriendDB storage and a
 * remote FriendService. loadBlackList reads the blacklisted rows synchronously on the calling
 * thread and parses each row's JSON content into a UserFriendVo. refresh launches
 * loadFriendsCoroutine on the IO dispatcher inside viewModelScope, so the work is cancelled when
 * the view model is cleared.
 */
package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.JsonUtils
import com.telratia.koalas.api.user.FriendService
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.storage.FriendEStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendViewModel(application: Application) : AndroidViewModel(application) {
    val friendStorage: FriendEStorage = FriendDB.INSTANCE.friendEStorage()

    val friendService: FriendService = FriendService.createService()
    var newFriendsLiveData: MutableLiveData<Any?> = MutableLiveData()
    var blackListLiveData: MutableLiveData<List<UserFriendVo>> = MutableLiveData()
    var messagesLiveData: MutableLiveData<Any?> = MutableLiveData()

    /**
     * 加载黑名单好友
     */
    fun loadBlackList() {
        val blackList: List<FriendE> = friendStorage.getBlackAll()
        val list: MutableList<UserFriendVo> = ArrayList<UserFriendVo>()
        for (next in blackList) {
            val userFriendVo: UserFriendVo =
                JsonUtils.fromJson(next.content, UserFriendVo::class.java)
            list.add(userFriendVo)
        }
        val copyOfList: List<UserFriendVo> = list.toList()
        // postValue hands the list to the main thread, so this method may run on any thread. If
        // several posts arrive before dispatch, only the latest is delivered.
        blackListLiveData.postValue(ArrayList(copyOfList))
    }


    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            this@FriendViewModel.loadFriendsCoroutine()
        }
    }
}
