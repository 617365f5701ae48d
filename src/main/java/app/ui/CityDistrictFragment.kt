package app.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.city.CityFinderViewModel
import app.databinding.FragmentCityDistrictBinding
import app.listener.ItemClickListener2
import app.recommend.CityFinderAdapter
import app.util.JsonUtils
import com.google.android.material.tabs.TabLayout
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.talk.CityFinderVo

/**
 * Settings' district pin (VIP): province, city and district tabs over the stored city table. The
 * place picked at the deepest level goes back to SettingsFragment as REQUEST_DISTRICT, carrying
 * the JSON of a CityDistrictVo with the type it was opened with (1 recommend, 2 talk).
 */
class CityDistrictFragment : BaseFragment(), View.OnClickListener, ItemClickListener2,
    TabLayout.OnTabSelectedListener {

    var binding: FragmentCityDistrictBinding? = null
    // ResultHandler 18 adds one page per level loaded
    var pagerAdapter: CityFinderAdapter? = null
    var viewModel: CityFinderViewModel? = null
    // 1 recommend district, 2 talk district, from KEY_PLACE
    var type: Int? = null
    // the names picked so far, one per level
    var names = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CityFinderViewModel::class.java]
        val place = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("KEY_PLACE", CityDistrictVo::class.java)
        } else {
            arguments?.getParcelable<CityDistrictVo>("KEY_PLACE")
        }
        type = place?.type
        place?.region?.let { names.addAll(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_city_district, container, false)
        var missingId = R.id.go_back
        run {
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back) ?: return@run
            missingId = R.id.city_tab
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.city_tab) ?: return@run
            missingId = R.id.city_tab_view_pager2
            val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.city_tab_view_pager2) ?: return@run
            binding = FragmentCityDistrictBinding(view as LinearLayout, goBack, tabLayout, pager)
            return view
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.goBack?.setOnClickListener(this)
        pagerAdapter = CityFinderAdapter().apply { listener = this@CityDistrictFragment }
        binding?.viewPager?.adapter = pagerAdapter
        // One tab per level already pinned, so the levels reloaded by refresh select them
        for (i in names.indices) {
            binding?.tabLayout?.let { tabs ->
                val tab = tabs.newTab().setCustomView(R.layout.city_tab_item)
                tab.id = i
                tab.view.setBackgroundColor(Color.TRANSPARENT)
                (tab.customView as TextView).run {
                    id = i
                    hint = resources.getStringArray(R.array.city_tab_item)[i]
                    tag = i
                    text = names[i]
                }
                tabs.addTab(tab, i)
            }
        }
        binding?.tabLayout?.addOnTabSelectedListener(this)
        viewModel?.cityLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this, 18)))
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.tabLayout?.removeOnTabSelectedListener(this)
    }

    override fun onClick(v: View?) {
        if (allowClick() && v?.id == R.id.go_back) returnToMainActivity()
    }

    /**
     * A place picked at level: the names and tabs after it are dropped, and its children are
     * loaded; a place without children is the choice and is sent back.
     */
    override fun onItemClick(view: View, position: Int, data: Any?) {
        val vo = data as CityFinderVo? ?: return
        val name = vo.name
        while (names.size > position) names.removeAt(names.size - Constants.ONE)
        names.add(name)
        binding?.tabLayout?.let { tabs ->
            (tabs.getTabAt(position)?.customView as TextView?)?.text = name
            while (tabs.tabCount > position + Constants.ONE) tabs.removeTabAt(tabs.tabCount - Constants.ONE)
        }
        val code = vo.code
        viewModel?.loadCityByCode(code) { sendDistrict() }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.customView?.tag as Int? ?: return
        binding?.viewPager?.currentItem = position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    fun sendDistrict() {
        val district = CityDistrictVo(type, ArrayList(names))
        parentFragmentManager.setFragmentResult(
            "REQUEST_DISTRICT", bundleOf("KEY_DISTRICT_OBJECT" to JsonUtils.gson.toJson(district))
        )
        returnToMainActivity()
    }

    // Drops every level shown, so refresh starts again from the provinces
    fun reset() {
        names.clear()
        binding?.tabLayout?.removeAllTabs()
        pagerAdapter?.groups?.clear()
        pagerAdapter?.notifyDataSetChanged()
    }

    // Loads the provinces, or the levels of the pinned names with each marked
    fun refresh() {
        viewModel?.refreshCities(names)
    }
}
