package app.callback2

import androidx.viewpager2.widget.ViewPager2
import com.telratia.koalas.api.Constants

/**
 * The pagerAdapter field is the tab fragment, which owns the real pager adapter and the current
 * tab position.
 */
class SquarePageChangeCallback(val pagerAdapter: SquareTabFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(data: Int) {
        // A position below ZERO means no page was selected before.
        if (pagerAdapter.tabPosition >= Constants.ZERO) {
            val fragment = pagerAdapter.pagerAdapter?.createFragment(pagerAdapter.tabPosition) as AddCodeResultTask
            fragment.dismissLocationDialog()
            fragment.isCurrentPage = false
        }
        pagerAdapter.pageChangeFragment = pagerAdapter.pagerAdapter?.createFragment(data) as AddCodeResultTask
        pagerAdapter.pageChangeFragment?.isCurrentPage = true
        // Saved so the next change can reach the page being left.
        pagerAdapter.tabPosition = data
    }
}
