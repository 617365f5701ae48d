/*
 * Shows a bottom dialog for choosing a place level by level: each TabLayout tab shows one name
 * from cityNames, and the ViewPager2 below it is fed by CityFinderAdapter. When an item in the
 * pager is picked, onItemClick trims cityNames and the tabs after that level, then asks
 * CityFinderViewModel to load by the item's code; results arrive through cityLiveData, which is
 * observed in onViewCreated. Closing runs the MotionLayout back to its start state, and
 * onTransitionCompleted then dismisses, while onTransitionChange dims the window during the
 * motion. showCityFinder and onDismiss share the shown flag so the dialog is not added twice.
 */
package app.talk

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.DistrictVo
import com.telratia.koalas.bean.talk.CityFinderVo

import app.base.ThrottledDialogFragment
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import app.databinding.FragmentMemberBinding
import app.recommend.CityFinderAdapter
import app.city.CityFinderViewModel
import app.dialog.DialogMessageHandler
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver

/**
 * 地址选择弹窗
 */
class CityFinderFragment : ThrottledDialogFragment(),
    View.OnClickListener,
    MotionLayout.TransitionListener,
    TabLayout.OnTabSelectedListener,
    ItemClickListener2
{
    // Built on the main looper, so its messages are handled on the UI thread; onViewCreated sends
    // it one empty message after 10 ms.
    val handler = DialogMessageHandler(this, Looper.getMainLooper(), 6)
    // Receives the current-location choice from onClick as a DistrictVo built from districts.
    var cityListener: MoreActionListener? = null
    var binding: FragmentMemberBinding? = null
    var adapter: CityFinderAdapter? = null
    var viewModel: CityFinderViewModel? = null
    // Set in showCityFinder and cleared in onDismiss, so only one show can be pending at a time.
    var shown = false
    // One name per tab level, in tab order; the index matches the tab's position and tag.
    var cityNames = ArrayList<String>()
    // Passed unchanged to cityListener when current_location is tapped.
    var districts = ArrayList<String>()

    // Called by CityFinderAdapter, with type as the level (tab index) of the picked item.
    override fun onItemClick(view: View,
                              type: Int,
                              `object`: Any?)
    {
        // A null item skips the name update, but the tab text below is still overwritten with
        // null.
        val vo = `object` as CityFinderVo?
        val cityId = vo?.name
        if (cityId != null) {
            // Drops every name at index type and after, then inserts the new one, e.g. [A, B, C]
            // with type 1 removes twice to [A] and adds to get [A, X].
            for (i in cityNames.size downTo type + 1) {
                cityNames.removeLast()
            }
            cityNames.add(type, cityId)
        }
        // The tab at this level gets the picked name; tabs after it are removed below.
        val d = (binding?.leave as TabLayout?)?.getTabAt(type)?.customView as TextView
        d.text = vo?.name

        // 移除当前级别之后的标签
        if (null != binding && null != binding?.leave) {
            val tabCount = (binding?.leave as TabLayout?)?.tabCount ?: 0
            // Tabs past index type are removed from the last index downward, so the indexes still
            // to be removed stay valid while earlier tabs shift.
            val removeCount = tabCount - (type + Constants.ONE)
            if (tabCount != type + Constants.ONE) {
                for (i in 0..<removeCount) {
                    (binding?.leave as TabLayout?)?.removeTabAt(tabCount - (i + Constants.ONE))
                }
            }
        }

        val code = vo?.code
        if (code != null) {
            // Only items with a code start a new load; the clicked view is handed to
            // ResetMotionAction together with this fragment.
            viewModel?.loadCityByCode(code, ResetMotionAction(this, view))
        }
    }

    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }

    override fun onClick(view: View?) {
        // Returns early when the base class's allowClick() reports a click that is too soon after
        // the last one.
        if (false == allowClick()) return
        when (view?.id) {
            // Both closers only start the reverse transition; dismissal happens in
            // onTransitionCompleted once the start state is reached.
            R.id.go_back, R.id.bottom_motion_layout -> {
                (binding?.join as MotionLayout?)?.transitionToStart()
            }
            R.id.current_location -> {
                // Reports the choice before closing, so the listener is called while the dialog is
                // still showing.
                cityListener?.onAction(view, DistrictVo(1, districts))
                (binding?.join as MotionLayout?)?.transitionToStart()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CityFinderViewModel::class.java]
        // Hands over the same cityNames list instance that onViewCreated later turns into tabs.
        viewModel?.refreshCities(cityNames)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(R.layout.fragment_city_finder, container, false)
        // The inflated root must be a MotionLayout; it is used both as the root and as the join
        // view in the binding.
        val layout = view as MotionLayout
        // 依次查找必需的子视图，缺少时抛出异常
        var missingId = R.id.bottom_region
        val bottomRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.bottom_region)
        if (bottomRegion != null) {
            missingId = R.id.city_tab
            val cityTab = ViewBindings.findChildViewById<TabLayout>(view, R.id.city_tab)
            if (cityTab != null) {
                missingId = R.id.city_tab_view_pager2
                val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.city_tab_view_pager2)
                if (pager != null) {
                    missingId = R.id.current_location
                    val currentLocation = ViewBindings.findChildViewById<TextView>(view, R.id.current_location)
                    if (currentLocation != null) {
                        missingId = R.id.go_back
                        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
                        if (goBack != null) {
                            missingId = R.id.icon_address
                            // icon_address and tv_title_name are only checked for presence; they
                            // are not stored in the binding.
                            if (ViewBindings.findChildViewById<ImageView>(view, R.id.icon_address) != null) {
                                missingId = R.id.loading
                                val loading = ViewBindings.findChildViewById<ImageView>(view, R.id.loading)
                                if (loading != null) {
                                    missingId = R.id.location
                                    val location = ViewBindings.findChildViewById<TextView>(view, R.id.location)
                                    if (location != null) {
                                        missingId = R.id.tv_title_name
                                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                                            binding = FragmentMemberBinding(layout, layout, bottomRegion, cityTab,
                                                pager, currentLocation, goBack, loading, location)
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Thrown when any required child is absent, e.g. a layout without go_back reports the
        // resource name of R.id.go_back.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.let {
            // Replaces cityLiveData with a new, empty MutableLiveData, so the value held so far is
            // no longer reachable through the view model.
            it.cityLiveData = MutableLiveData()
        }
        (binding?.leave as TabLayout?)?.removeOnTabSelectedListener(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Lets showCityFinder show the dialog again after it is closed.
        shown = false
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tag was set to the tab's index in onViewCreated, so position is the page that
        // matches the tab.
        val position = tab?.customView?.tag as Int
        (binding?.note as ViewPager2?)?.let { it.post(PageSwitchRunnable(it, position, 0)) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTransitionChange(motionLayout: MotionLayout?,
                                    startId: Int,
                                    endId: Int,
                                    progress: Float)
    {
        // 在动画进行期间更新BottomSheet背景为半透明的灰色
        // 透明度从0逐渐增加到64
        val alpha = (progress * 64).toInt()
        // Example: halfway through the motion, progress 0.5 gives alpha 32 on a black background.
        dialog?.window?.decorView?.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
    }

    override fun onTransitionCompleted(v: MotionLayout?,
                                       p1: Int) {
        // Only reaching the start state dismisses, so every close path has to run the transition
        // backward.
        if (p1 == R.id.start) {
            dismiss()
        }
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?,
                                     startId: Int,
                                     endId: Int) {}

    override fun onTransitionTrigger(motionLayout: MotionLayout?,
                                     triggerId: Int,
                                     positive: Boolean,
                                     progress: Float) {}

    override fun onViewCreated(view: View,
                               bundle: Bundle?)
    {
        if (cityNames.isNotEmpty()) {
            for (i in cityNames.indices) {
                // R.array.city_tab_item must have at least as many entries as cityNames, because
                // entry i becomes tab i's hint.
                val id = resources.getStringArray(R.array.city_tab_item)[i]
                var tab = (binding?.leave as TabLayout?)?.newTab()
                if (null != binding && null != binding?.leave && null != tab) {
                    tab = tab.setCustomView(R.layout.city_tab_item)
                }
                // The tab id, the custom view id and its tag are all the index, which
                // onTabSelected reads back as the page position.
                tab?.setId(i)
                tab?.view?.setBackgroundColor(Color.TRANSPARENT)
                val d = tab?.customView as TextView
                d.id = i
                d.hint = id
                d.tag = i
                d.text = cityNames[i]
                (binding?.leave as TabLayout?)?.addTab(tab!!, i)
            }
        }

        // 地址选择界面高度为屏幕的1/2
        val h = (resources.displayMetrics.heightPixels * 0.5).toInt()
        adapter = CityFinderAdapter()
        adapter?.listener = this
        binding?.join?.setOnClickListener(this)
        (binding?.join as MotionLayout?)?.setTransitionListener(this)
        binding?.root?.setOnClickListener(this)
        binding?.note?.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            h)
        (binding?.note as ViewPager2?)?.offscreenPageLimit = 1
        (binding?.note as ViewPager2?)?.adapter = adapter
        binding?.goBack?.setOnClickListener(this)
        binding?.name?.setOnClickListener(this)
        handler?.sendMessageDelayed(Message(), 10)
        (binding?.leave as TabLayout?)?.addOnTabSelectedListener(this)

        // 监听城市数据
        viewModel?.cityLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver(ResultHandler(this, 10))
        )

        val animation = AnimationUtils.loadAnimation(
            requireContext(),
            R.anim.loading_anim
        )
        // Starts the loading animation each time the view is created.
        binding?.group?.startAnimation(animation)
    }

    fun showCityFinder(fragmentManager: FragmentManager) {
        if (false == shown) {
            // Tag CITY_FINDER_FRAGMENT is used for the add; the shown flag blocks a second call
            // until onDismiss runs.
            super.show(fragmentManager, "CITY_FINDER_FRAGMENT")
            shown = true
        }
    }
}
