/*
 * Builds a place label for SoloFragment's countView from a returned UserLocationVo. The label is
 * the city and district, each followed by Constants.SEPARATOR, then a formatted distance when it
 * is below Constants.ONE_HUNDRED. The distance is measured from the LocationBean saved as JSON
 * under USER_PLACE_KEY, or from the default constants when nothing is saved. A failed result or
 * null data leaves the view unchanged.
 */
package app.talk

import android.content.Context
import app.util.AppUtils
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.UserLocationVo

class LocationTextCallback(private val fragment: SoloFragment) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val data = rv.data as UserLocationVo?
            if (data != null) {
                val sharedPreferences = fragment.requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val oldJson = sharedPreferences.getString("USER_PLACE_KEY", null)
                val targetBean = if (oldJson == null) LocationBean(Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY,
                    Constants.DEFAULT_DISTRICT, Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
                else JsonUtils.fromJson(oldJson, LocationBean::class.java)
                // A blank city or district is skipped, so with both blank the label holds only the
                // distance or is empty.
                val place = StringBuilder()
                if (!data.city.isNullOrBlank()) {
                    place.append(data.city).append(Constants.SEPARATOR)
                }
                if (!data.district.isNullOrBlank()) {
                    place.append(data.district).append(Constants.SEPARATOR)
                }
                val meter = AppUtils.getDistance(targetBean.longitude, targetBean.latitude, data.lng, data.lat)
                if (meter < Constants.ONE_HUNDRED) {
                    place.append(AppUtils.formatDistance(meter))
                }
                fragment.binding?.countView?.run { text = place.toString() }
            }
        }
    }
}
