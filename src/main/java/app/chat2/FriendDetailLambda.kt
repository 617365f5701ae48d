/*
 * Wraps a fetched user in a success RV for the search callback, and builds the FriendBean
 * differently depending on whether a FriendE is present.
 */
package app.chat2

import app.callback.SearchByCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE

internal class FriendDetailLambda(
    private val friend : FriendE?,
    private val callback: SearchByCodeCallback,
    private val result : ResultVo<*>
) {
    /**
     * With a FriendE, its black value is passed into UserFriendVo and the bean flag is false.
     * Without one, the flag is true. In both branches, the cast throws if result.data is not a
     * UserVo.
     */
    operator fun invoke() : Unit = friend?.let {
        val userVO = result.data as UserVo
        val bean = FriendBean(UserFriendVo(userVO, it.black),false)
        callback.invoke(RV(true, Constants.SUCCESS, bean))
    } ?: let {
        val userVO = result.data as UserVo
        val bean = FriendBean(UserFriendVo(userVO), true)
        callback.invoke(RV(true, Constants.SUCCESS, bean))
    }
}
