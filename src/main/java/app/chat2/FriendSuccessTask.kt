/*
 * Synchronously reports success with an empty FriendBean, with a null user and flag false, as in
 * FriendQuery's no-data case.
 */
package app.chat2

import app.callback.SearchByLoginNameCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV

class FriendSuccessTask(
    private val callback: SearchByLoginNameCallback
) {
    fun run() {
        callback(RV(true, Constants.SUCCESS, FriendBean(null, false)))
    }
}
