/*
 * Sends the finder's city names to its listener as a DistrictVo with value 2, then runs the join
 * MotionLayout back to its start.
 */
package app.talk

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import com.telratia.koalas.bean.common.DistrictVo

class ResetMotionAction(private val owner: CityFinderFragment, private val view: View) : () -> Unit {
    override fun invoke() {
        owner.cityListener?.onAction(view, DistrictVo(2, owner.cityNames))
        (owner.binding?.join as MotionLayout?)?.transitionToStart()
    }
}
