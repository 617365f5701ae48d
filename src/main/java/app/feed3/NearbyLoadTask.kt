/*
 * Reads every stored nearby row, parses its JSON content into a NearbyLocationVo in store order,
 * and posts the list to the owner's nearUserLiveData, empty if nothing is stored.
 */
package app.feed3

import app.util.JsonMapper
import com.telratia.koalas.bean.square.NearbyLocationVo

internal class NearbyLoadTask(private val owner: NearUserViewModel) {
    suspend fun run() {
        val nearbys = owner.nearUserStorage.getAll()
        val list = ArrayList<NearbyLocationVo>()
        for (nearby in nearbys) {
            val nearbyLocationVo = JsonMapper.fromJson(
                nearby.content,
                NearbyLocationVo::class.java
            )
            list.add(nearbyLocationVo)
        }
        owner.nearUserLiveData.postValue(list)
    }
}
