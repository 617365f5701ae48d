/*
 * Hosts a tabbed ViewPager2 with a gender filter toggle and a button that opens a publish screen.
 * onCreateView finds the required child views and builds the binding. onViewCreated wires the
 * listeners, pager adapter and page callback, and links the tabs to the pages. onDestroyView
 * undoes those registrations. The toggle mirrors one of two stored gender preferences, chosen by
 * whether tabPosition is Constants.TWO.
 */
package app.callback2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.databinding.FragmentCropperBinding
import app.pager.ChatPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class SquareTabFragment : BaseFragment(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Its cancel field is used as the TabLayout,
     * imageCrop as the ViewPager2 and confirm as the MotionLayout; rotate and reset take clicks.
     */
    var binding: FragmentCropperBinding? = null
    var adapter: ChatPagerAdapter? = null
    /**
     * Receives requestLocation after each gender toggle; it is cleared in onDestroyView.
     */
    var locationFragment: BaseLocationFragment? = null
    /**
     * The tab index read by the gender toggle and passed to PublishFragment; it starts at
     * Constants.MINUS_ONE.
     */
    var tabPosition = Constants.MINUS_ONE
    /**
     * Created once per fragment, so the same instance is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    val pageChangeCallback = SquarePageChangeCallback(this)

  
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.skip_camera -> if (allowClick()) openPublishFragment()
            R.id.gender_option -> {
                // The state before the click decides what is stored: selected stores GIRL and
                // unselected stores BOY, then the state flips. Example: unselected on tab TWO
                // writes BOY to TALK_GENDER_KEY and becomes selected.
                val isSelected = binding?.reset?.isSelected!!
                // Tab TWO has its own key; every other value, including the initial MINUS_ONE,
                // shares SQUARE_GENDER_KEY.
                if (tabPosition == Constants.TWO) {
                    val genderType = if (isSelected) Constants.GIRL else Constants.BOY
                    requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        .edit().putInt("TALK_GENDER_KEY", genderType).commit()
                } else {
                    val genderType = if (isSelected) Constants.GIRL else Constants.BOY
                    requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        .edit().putInt("SQUARE_GENDER_KEY", genderType).commit()
                }
                binding?.reset?.isSelected = !isSelected
                locationFragment?.requestLocation()
            }
        }
    }

    /**
     * 点击事件，打开底部Fragment界面
     */
    private fun openPublishFragment() {
        // The screen is added on top of main_fragment_container and put on the back stack, so Back
        // pops it. Nothing happens when there is no activity.
        activity?.supportFragmentManager?.beginTransaction()?.also {
            val locationFragment = PublishFragment()
            val bundle = Bundle().apply {
                putInt("TAB_POSITION", tabPosition)
            }
            locationFragment.arguments = bundle
            it.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_top_out, R.anim.push_bottom_in, R.anim.push_top_out)
            it.add(R.id.main_fragment_container, locationFragment, "PUBLISH_FRAGMENT")
            it.addToBackStack("PUBLISH_FRAGMENT")
        }?.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_tab_square, container, false)
        // 依次查找必需的子视图，缺失时用记录的ID报错
        var missingId = R.id.gender_option
        val genderOption = ViewBindings.findChildViewById<ImageView>(rootView, R.id.gender_option)
        if (genderOption != null) {
            missingId = R.id.skip_camera
            val skipCamera = ViewBindings.findChildViewById<ImageView>(rootView, R.id.skip_camera)
            if (skipCamera != null) {
                missingId = R.id.square_tab
                val squareTab = ViewBindings.findChildViewById<TabLayout>(rootView, R.id.square_tab)
                if (squareTab != null) {
                    missingId = R.id.square_tab_layout
                    val squareTabLayout =
                        ViewBindings.findChildViewById<MotionLayout>(rootView, R.id.square_tab_layout)
                    if (squareTabLayout != null) {
                        missingId = R.id.square_tab_view_pager2
                        val viewPager =
                            ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.square_tab_view_pager2)
                        if (viewPager != null) {
                            val rootLayout = rootView as ConstraintLayout
                            binding = FragmentCropperBinding(
                                rootLayout,
                                genderOption,
                                skipCamera,
                                squareTab,
                                squareTabLayout,
                                viewPager,
                                5
                            )
                            return rootLayout
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * The listener and page callback are removed before binding is nulled, because removing them
     * needs the views. binding must be non-null here.
     */
    override fun onDestroyView() {
        (binding!!.cancel as TabLayout).removeOnTabSelectedListener(this)
        (binding?.imageCrop as ViewPager2?)?.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
        locationFragment = null
        super.onDestroyView()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab?.position == Constants.TWO) {
            val genderType = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getInt("TALK_GENDER_KEY", Constants.GIRL)
            // Selected means the stored value is not GIRL, and GIRL is the default when nothing is
            // saved. This matches onClick, which stores BOY when the toggle is unselected.
            binding?.reset?.isSelected = genderType != Constants.GIRL
        } else {
            val genderType = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getInt("SQUARE_GENDER_KEY", Constants.GIRL)
            binding?.reset?.isSelected = genderType != Constants.GIRL
        }
        (binding?.confirm as MotionLayout?)?.transitionToStart()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = ChatPagerAdapter(requireActivity())
        val recyclerView = (binding?.imageCrop as ViewPager2?)?.getChildAt(Constants.ZERO)
        binding?.also {
            it.rotate?.setOnClickListener(this)
            it.reset?.setOnClickListener(this)
            (it.cancel as TabLayout?)?.addOnTabSelectedListener(this)
            (it.imageCrop as ViewPager2?)?.adapter = adapter
            (it.imageCrop as ViewPager2?)?.offscreenPageLimit = 3
            (it.imageCrop as ViewPager2?)?.registerOnPageChangeCallback(pageChangeCallback)
        }
        if (recyclerView is RecyclerView) {
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        // autoRefresh false means the tabs are not rebuilt when the adapter's data changes.
        // smoothScroll true means a tab click scrolls the pager smoothly.
        TabLayoutMediator(
            binding!!.cancel as TabLayout,
            binding!!.imageCrop as ViewPager2,
            false,
            true
        ) { tab, position ->
            when (position) {
                Constants.ZERO -> tab.text = "广场"
                Constants.ONE -> tab.text = "发现"
                Constants.TWO -> tab.text = "同城"
            }
        }.attach()
    }

}
