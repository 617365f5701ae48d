/*
 * Looks up a place for a location by sending its longitude and latitude to the view model's map
 * service, then posts the outcome to suggestionResult as an RV. A null location posts nothing.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.LocationParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV

class LocationSearchLambda(
    private val location: LocationBean?,
    private val model: LocationViewModel
) {

    suspend operator fun invoke() {

        location ?: return

        try {

            // Longitude goes first here, while the round and suggestion searches send latitude
            // first.
            val vo = model.mapService.location(LocationParam(location.longitude.toString(), location.latitude.toString()))

            // A null response also fails this check. It posts FAIL, as any exception does.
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
