/*
 * Asks the map service for keyword suggestions near a location, passing its latitude,longitude
 * pair and city, and posts the outcome to suggestionResult. A null keyword returns without posting
 * anything. A non-success or null response, or any thrown exception, posts a FAIL RV with null
 * data.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.RegionParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV

class SuggestionSearchLambda(
    private val keyword: String?,
    private val model: LocationViewModel,
    private val location: LocationBean?
) {

    suspend operator fun invoke() {

        keyword ?: return

        try {

            val vo = model.mapService.suggestion(
                    RegionParam(
                            keyword,
                            "${location?.latitude}${Constants.COMMA}${location?.longitude}",
                            location?.city,
                            false
                    )
            )

            if (vo?.code != Constants.SUCCESS) {

                model.suggestionResult.postValue(RV(false, Constants.FAIL, null))

                return
            }

            model.suggestionResult.postValue(RV(true, Constants.SUCCESS, vo?.data))

        } catch (ex: Exception) {

            model.suggestionResult.postValue(RV(false, Constants.FAIL, null))
        }
    }
}
