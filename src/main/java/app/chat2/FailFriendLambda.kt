/*
 * Tells the search callback that a friend lookup failed, passing an RV with the FAIL code and no
 * data.
 */
package app.chat2

import app.callback.SearchByCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV

internal class FailFriendLambda (private val callback: SearchByCodeCallback){
    operator fun invoke() {
        callback.invoke(RV<FriendBean>(false, Constants.FAIL, null))
    }
}
