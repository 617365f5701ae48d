/*
 * Rebuilds the cached mini feeds from stored JSON, flags each one whose author is a stored friend
 * with tomo and that friend's black value, and posts the list to resultData.
 */
package app.feed3

import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

internal class MiniFeedEnrichTask(private val loader: MiniFeedViewModel) {
    suspend fun run() {
        val list = ArrayList<MiniFeedInfoVo>()
        val feedDataList = loader.miniFeedStorage.getAll()
        for (feedData in feedDataList) {
            val feedInfo = JsonMapper.fromJson(
                feedData.content,
                MiniFeedInfoVo::class.java
            )
            val friendE =
                loader.friendStorage.getByUserId(feedInfo.user?.id)
            if (friendE != null) {
                feedInfo.tomo = true
                feedInfo.black = friendE.black
            }
            list.add(feedInfo)
        }
        // postValue lets this run off the main thread; an empty store still posts a success with
        // an empty list.
        loader.resultData.postValue(
            RV(true, Constants.SUCCESS, list)
        )
    }
}
