/*
 * Sets the list on the city LiveData directly, so callers must be on the main thread.
 */
package app.city

import com.telratia.koalas.bean.talk.CityFinderVo

/**
 * @description 设置城市列表
 */
fun postCities(owner: CityFinderViewModel, cities: ArrayList<CityFinderVo>) {

    owner.cityLiveData.value = cities

}
