/*
 * Asks the map service for address suggestions near the given coordinates and posts the outcome to
 * the view model's suggestionResult LiveData.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.RegionParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV

/**
 * Address search limited to the current city (POST /map/suggestion with cityLimit true).
 */
internal class SuggestionSearchTask(
    private val keyword: String?,
    private val model: LocationViewModel,
    private val location: LocationBean?
) {
    suspend fun run() {
        try {
            // A null keyword returns without posting anything, so observers see no change.
            if (keyword == null) {
                return
            }
            // The parts are joined by Constants.COMMA; a null location puts the text null in each
            // part, since string templates print null.
            val latLng =
                "${location?.latitude}${Constants.COMMA}${location?.longitude}"
            val result = model.mapService.suggestion(
                RegionParam(
                    keyword,
                    latLng,
                    location?.city,
                    true
                )
            )
            model.suggestionResult.postValue(
                if (result?.code == null || result?.code != Constants.SUCCESS) {
                    RV(false, Constants.FAIL, null)
                } else {
                    RV(true, Constants.SUCCESS, result?.data)
                }
            )
        } catch (e: Exception) {
            model.suggestionResult.postValue(RV(false, Constants.FAIL, null))
        }
    }
}
