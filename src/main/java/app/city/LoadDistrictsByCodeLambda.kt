/*
 * Looks up stored districts under a code, turns each into an unselected list item and publishes
 * them, or, when there are none, hands control to the callback.
 */
package app.city

import com.telratia.koalas.bean.talk.CityFinderVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description 获取城市列表
 */
suspend fun loadDistrictsByCode(
    owner: CityFinderViewModel,
    code: String,
    callback: () -> Unit,
) {

    ///////////////////////////////////////////////////////////////
    val arrayList: List<CityFinderVo> =
        owner.cityStorage.queryDistrictByCode(code).map {
            CityFinderVo(it.code, it.name, it.level, it.parentCode, false)
        }

    ///////////////////////////////////////////////////////////////
    if (arrayList.isNotEmpty()) {

        // postValue is used because this suspend function may run off the main thread, unlike the
        // callback branch below.
        owner.cityLiveData.postValue(arrayList)

    } else withContext(Dispatchers.Main) {

        callback()

    }

}
