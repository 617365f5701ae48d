/*
 * Tells the search callback that the lookup succeeded but found nothing, passing a success RV that
 * carries FriendBean(null, false).
 */
package app.chat2

import app.callback.SearchByCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV

internal class EmptyFriendLambda (private val callback: SearchByCodeCallback){
    operator fun invoke() {
        callback.invoke(RV(true, Constants.SUCCESS, FriendBean(null, false)))
    }
}
