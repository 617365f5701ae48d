/*
 * Searches the surrounding area for a keyword near a location through the map service, and posts
 * the result to the same suggestionResult LiveData as the other searches. A null keyword posts
 * nothing. A null response, a non-success code or any exception each post a FAIL RV with no data.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.RoundParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV

class RoundSearchLambda(
    private val keyword: String?,
    private val model: LocationViewModel,
    private val location: LocationBean?
) {

    suspend operator fun invoke() {

        keyword ?: return

        try {

            // If location is null, the template puts the text null on both sides of the comma
            // constant, and the request is still sent.
            val vo = model.mapService.searchRound(
                    RoundParam(
                            keyword, "${location?.latitude}${Constants.COMMA}${location?.longitude}"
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
