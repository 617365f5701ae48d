/*
 * Passes only the names of the given items to the owner's chooseDistrict, with zero for both
 * leading arguments.
 */
package app.city

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.CityFinderVo

/**
 * @description 获取城市列表
 */
suspend fun loadDistricts(
    owner: CityFinderViewModel,
    arrayList: List<CityFinderVo>,
) {

    owner.chooseDistrict(Constants.ZERO, Constants.ZERO.toString(), arrayList.map { it.name })

}
