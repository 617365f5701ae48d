/*
 * Reads the provinces returned by queryProvinceAll, wraps each as an unselected list item, and
 * posts the list to the owner's city LiveData.
 */
package app.city

import com.telratia.koalas.bean.talk.CityFinderVo

/**
 * @description 获取全部的省份
 */
fun loadProvinces(owner: CityFinderViewModel) {

    ///////////////////////////////////////////////////////////////
    val provinces = owner.cityStorage.queryProvinceAll().map {

        CityFinderVo(it.code, it.name, it.level, it.parentCode, false)

    }

    ///////////////////////////////////////////////////////////////
    owner.cityLiveData.postValue(provinces)

}
