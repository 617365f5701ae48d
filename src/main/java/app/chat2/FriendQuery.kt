/*
 * Looks up a user by code through the user service, then checks the friend DAO for a stored entry
 * for that user. It delivers the resulting FriendBean to the callback on the main thread. The
 * service call and the DAO read both run on the caller's dispatcher. Every outcome reaches the
 * callback through Dispatchers.Main, exceptions included.
 */
package app.chat2

import app.callback.SearchByCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.LUserCodeParam
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class FriendQuery(
    private val friendStore: FriendLookup,
    private val code: String,
    private val callback: SearchByCodeCallback
) {

    public  suspend fun query() {
        try {
            val response =  friendStore.userService.queryByCode(LUserCodeParam(code))
            // A non-success code reports FAIL and ends the query.
            if (response.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    callback(RV(false, Constants.FAIL, null))
                }
                return
            }

            if (response.data != null) {
                // response.data must be a UserVo. A failed cast falls into the catch and reports
                // FAIL.
                val friendE =  friendStore.friendDao.getByUserId((response.data as UserVo).id)
                withContext(Dispatchers.Main) {
                    // With no stored entry the bean's flag is true. Otherwise the entry's black
                    // value goes into UserFriendVo and the flag is false.
                    if (friendE == null) {
                        val userFriendVo = UserFriendVo(response.data as UserVo)
                        val friendBean = FriendBean(userFriendVo, true)
                        callback(RV(true, Constants.SUCCESS, friendBean))
                    } else {
                        val userFriendVo = UserFriendVo(response.data as UserVo, friendE.black)
                        val friendBean = FriendBean(userFriendVo, false)
                        callback(RV(true, Constants.SUCCESS, friendBean))
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    // A success code with no data still reports success, with an empty FriendBean.
                    val friendBean = FriendBean(null, false)
                    callback(RV(true, Constants.SUCCESS, friendBean))
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        }
    }

}
