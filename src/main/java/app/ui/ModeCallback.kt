/*
 * Applies a result delivered to the settings screen, with the branch chosen by mode.
 */
package app.ui

import android.widget.TextView
import com.telratia.koalas.R
import com.telratia.koalas.bean.LocationBean

class ModeCallback(private val owner: SettingsFragment, private val mode: Int) : (Any?) -> Unit{
    override fun invoke(arg: Any?) {
        when (mode) {
            // Mode 0 stores a nullable location on the district syncer and searches suggestions
            // for it.
            0 -> {
                val bean = arg as LocationBean?
                owner.districtSyncer?.apply {
                    location = bean
                    viewModel?.searchSuggestions(bean)
                }
            }
            else -> {
                // For any other mode, arg must be a non-null Boolean or the cast throws.
                val youthModeOn = arg as Boolean
                owner.youthMode = youthModeOn
                val youthModeHandle = owner.binding?.handle as TextView?
                if (youthModeOn) {
                    youthModeHandle?.text = owner.getString(R.string.youth_open)
                } else {
                    youthModeHandle?.text = owner.getString(R.string.youth_close)
                }
            }
        }

    }

}
