/*
 * Synchronously builds a successful FriendBean result from a fetched user response and an optional
 * stored friend entry. The mapping matches FriendQuery's data branch.
 */
package app.chat2

import app.callback.SearchByLoginNameCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE

class FriendResultTask(
    private val friend: FriendE?,
    private val callback: SearchByLoginNameCallback,
    private val result: ResultVo<*>
) {
    fun run() {
        // result.data must be a non-null UserVo or the cast throws. A null friend gives flag true,
        // and a stored one passes its black value with flag false.
        if (friend == null) {
            val userFriend = UserFriendVo(result.data as UserVo)
            val friendByLoginName = FriendBean(userFriend, true)

            val model = RV(true, Constants.SUCCESS,  friendByLoginName)
            callback(model)
        } else {
            val userFriend = UserFriendVo(result.data as UserVo, friend.black)
            val friendByLoginName = FriendBean(userFriend, false)

            val model = RV(true, Constants.SUCCESS,  friendByLoginName)
            callback(model)
        }
    }
}
