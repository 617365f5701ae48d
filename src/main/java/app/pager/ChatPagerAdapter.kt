/*
 * Feeds ViewPager2 three fixed fragment pages, in list order, for a host activity.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import app.callback2.RecommendFragment
import app.callback2.SquareNearbyFragment
import app.callback2.TalkFragment

class ChatPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * Created once with the adapter, so createFragment hands back these same instances rather than
     * fresh ones.
     */
    private val fragments: List<Fragment> = listOf(
        RecommendFragment(),
        SquareNearbyFragment(),
        TalkFragment()
    )

    /**
     * 根据 Position 创建对应的页面
     */
    override fun createFragment(position: Int): Fragment {
        // A position outside 0 to 2 throws IndexOutOfBoundsException.
        return fragments[position]
    }

    /**
     * 指示适配器页面数
     */
    override fun getItemCount(): Int {
        // Always 3, the size of the fixed list.
        return fragments.size
    }

    /**
     * 页面视图从窗口分离时调用，此处不做任何处理
     */
    override fun onViewDetachedFromWindow(holder: FragmentViewHolder) {
    }

}
