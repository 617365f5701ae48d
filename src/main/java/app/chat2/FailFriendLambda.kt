package app.chat2

import app.callback.SearchByCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV

internal class FailFriendLambda (private val callback: SearchByCodeCallback){
    operator fun invoke() {
        // A failure carries no bean, so callers check the first flag before reading data.
        val rv = RV<FriendBean>(false, Constants.FAIL, null)
        callback.invoke(rv)
    }
}
