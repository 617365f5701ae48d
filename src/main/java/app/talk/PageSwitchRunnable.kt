/*
 * A Runnable that smooth-scrolls the given ViewPager2 to position when run; each mode value makes
 * the same setCurrentItem call.
 */
package app.talk

import androidx.viewpager2.widget.ViewPager2

class PageSwitchRunnable(
    private val pager: ViewPager2,
    val position: Int,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when(mode){
            0->{
                pager.setCurrentItem(position,true)
            }
            else->{
                pager.setCurrentItem(position,true)
            }
        }
    }
}
