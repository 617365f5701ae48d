/*
 * On each page change, tells the previous tab's fragment to close its location dialog and stop
 * location checks, then enables checks on the new page's fragment and stores its position for the
 * next change.
 */
package app.callback2

import androidx.viewpager2.widget.ViewPager2
import com.telratia.koalas.api.Constants

class SquarePageChangeCallback(val pagerAdapter: SquareTabFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(data: Int) {
        if (pagerAdapter.tabPosition >= Constants.ZERO) {
            val fragment = pagerAdapter.adapter?.createFragment(pagerAdapter.tabPosition) as BaseLocationFragment
            fragment.dismissLocationDialog()
            fragment.locationCheckEnabled = false
        }
        pagerAdapter.locationFragment = pagerAdapter.adapter?.createFragment(data) as BaseLocationFragment
        pagerAdapter.locationFragment?.locationCheckEnabled = true
        pagerAdapter.tabPosition = data
    }
}
