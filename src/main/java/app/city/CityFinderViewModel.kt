/*
 * Keeps a local table of provinces and cities in step with a remote service and publishes lists of
 * them through one LiveData. Each loader first posts whatever rows are stored for a level. Only
 * when that list is empty does it fetch the level from the service, store it, and then post the
 * fetched list or CityLoadError. refreshCities either lists all provinces or replays a saved
 * address, and the replay hands off to chooseDistrict to walk and mark each lower level.
 */
package app.city

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.CityFinderService
import com.telratia.koalas.bean.talk.CityFinderVo
import com.telratia.koalas.db.CityFinderDB
import com.telratia.koalas.entity.CityFinderE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CityFinderViewModel(application: Application) : AndroidViewModel(application) {

    val cityStorage = CityFinderDB.INSTANCE.cityFinderEStorage()
    val cityService = CityFinderService.createService()

    /**
     * Holds either a mutable list of CityFinderVo for the level being shown or CityLoadError when
     * a load fails, so observers must check the type of each value.
     */
    var cityLiveData = MutableLiveData<Any>()

    companion object {
        // Levels of the stored rows: a province (parent code "0"), then the cities under it.
        const val LEVEL_PROVINCE = 1
        const val LEVEL_CITY = 2
    }

    // Walks down the stored address levels, marking the entry that matches each name as checked.
    suspend fun chooseDistrict(index: Int, lastCode: String, districts: List<String?>) {
        // Each call loads the stored children of lastCode, marks the one named districts[index],
        // posts the list and recurses with that child's code and the next index; with districts
        // [p, c, d], the call at index 1 marks c under p, then the next call marks d under c.
        val children = cityStorage.queryDistrictByCode(lastCode).map { entity ->
            CityFinderVo(entity.code, entity.name, entity.level, entity.parentCode, false)
        }.toMutableList()
        // Recursion ends when this level has no stored children, or when districts has no entry at
        // index.
        if (children.isEmpty()) {
            return
        }
        val name = districts.getOrNull(index) ?: return
        // first throws NoSuchElementException when no child carries exactly that name.
        val target = children.first { it.name == name }
        target.checked = true
        withContext(Dispatchers.Main) {
            cityLiveData.postValue(children)
        }
        chooseDistrict(Constants.ONE + index, target.code, districts)
    }

    fun refreshCities(addressInfo: List<String?>?) {
        // A null or empty address starts a fresh pick from the province list; otherwise element 0
        // is the province name and later elements name the levels below it.
        if (addressInfo.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val provinces = cityStorage.queryListByLevel(LEVEL_PROVINCE)
                    .map { CityFinderVo(it.code, it.name, it.level, it.parentCode) }.toMutableList()
                // The stored list is posted before the emptiness check, so observers may first
                // receive an empty list and later the fetched one.
                cityLiveData.postValue(provinces)
                if (provinces.isEmpty()) {
                    val response = try {
                        withContext(Dispatchers.IO) {
                            cityService.loadProvinces()
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            cityLiveData.value = CityLoadError
                        }
                        return@launch
                    }
                    if (response.code == Constants.SUCCESS) {
                        val result = response.data ?: return@launch
                        val entities = result.map { province ->
                            CityFinderE(
                                level = LEVEL_PROVINCE,
                                code = province.code,
                                name = province.name,
                                parentCode = Constants.STRING_ZERO
                            )
                        }
                        // Replaces all province-level rows with the fetched provinces, all stored
                        // with parent code Constants.STRING_ZERO.
                        cityStorage.deleteByLevel(LEVEL_PROVINCE)
                        cityStorage.insertCity(entities)
                        withContext(Dispatchers.Main) {
                            val cities = result.map { province ->
                                CityFinderVo(
                                    code = province.code,
                                    name = province.name,
                                    level = LEVEL_PROVINCE,
                                    parentCode = Constants.STRING_ZERO
                                )
                            }.toMutableList()
                            cityLiveData.value = cities
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            cityLiveData.value = CityLoadError
                        }
                    }
                }
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val province = addressInfo.get(0) ?: return@launch
                // query receives the province name with LEVEL_PROVINCE appended as text, so a name
                // "N" becomes "N1".
                val provinceEntity = cityStorage.query(province.plus(LEVEL_PROVINCE))
                // An unknown province or a row with a null code ends the coroutine here with
                // nothing posted.
                val cities = cityStorage.queryDistrictByCode(provinceEntity?.code ?: return@launch)
                    .map { CityFinderVo(it.code, it.name, it.level, it.parentCode) }.toMutableList()
                cityLiveData.postValue(cities)

                if (cities.isEmpty()) {
                    // If the request throws, this branch ends with only the empty list posted and
                    // sets no CityLoadError.
                    val response = try {
                        withContext(Dispatchers.IO) {
                            cityService.loadDistrictByCode(provinceEntity.code!!)
                        }
                    } catch (e: Exception) {
                        return@launch
                    }
                    if (response.code == Constants.SUCCESS) {
                        val result = response.data ?: return@launch
                        val entities = result.map { item ->
                            CityFinderE(
                                name = item.name,
                                code = item.code,
                                level = LEVEL_CITY,
                                parentCode = provinceEntity.code
                            )
                        }
                        // Fetched cities are stored at LEVEL_CITY under the province code;
                        // chooseDistrict then reads them back from storage, not from the response.
                        cityStorage.insertCity(entities)
                        // Starts at index 1 because index 0, the province, is already resolved to
                        // provinceEntity.
                        chooseDistrict(1, provinceEntity.code!!, addressInfo)
                    }
                } else {
                    chooseDistrict(1, provinceEntity.code!!, addressInfo)
                }
            }
        }
    }

    fun loadCityByCode(code: String, lastCallback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val cities = cityStorage.queryDistrictByCode(code)
                .map { CityFinderVo(it.code, it.name, it.level, it.parentCode) }.toMutableList()
            cityLiveData.postValue(cities)
            // A stored level is used as is; the service is asked only when nothing is stored under
            // code.
            if (cities.isNotEmpty()) {
                return@launch
            }
            val response = try {
                withContext(Dispatchers.IO) {
                    cityService.loadDistrictByCode(code)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    cityLiveData.value = CityLoadError
                }
                return@launch
            }
            if (response.code == Constants.SUCCESS) {
                val result = response.data ?: return@launch
                val entities = result.map { item ->
                    CityFinderE(
                        name = item.name,
                        code = item.code,
                        level = item?.level?.plus(1) ?: return@launch,
                        parentCode = code
                    )
                }
                cityStorage.insertCity(entities)
                // An empty successful response means code has no lower level, so lastCallback runs
                // on the main thread instead of a list being posted.
                if (entities.isNotEmpty()) {
                    val mapCities = entities.map { entity ->
                        CityFinderVo(entity.code, entity.name, entity.level, entity.parentCode)
                    }.toMutableList()
                    withContext(Dispatchers.Main) {
                        cityLiveData.value = mapCities
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        lastCallback()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    cityLiveData.value = CityLoadError
                }
            }
        }
    }
}
