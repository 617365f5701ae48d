/*
 * Shows the users matched near the LocationBean passed under "KEY_MATCHED_OBJECT", and reloads
 * them on first display, on swipe-to-refresh and from the retry buttons of the empty and fail
 * views. loadMatched builds a NearByParam from that location and the gender saved in shared
 * preferences. It then runs NearbyUserQuery on the IO dispatcher, and MatchedListCallback writes
 * the result back into this fragment's public view fields. onCreate sets up the adapter and view
 * model, onCreateView assembles the binding, and onViewCreated wires the listeners before the
 * first load. Tapping a row opens SoloFragment over the main container.
 */
package app.find

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.location.param.NearByParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.square.NearbyLocationVo
import app.base.BaseFragment
import app.listener.ItemClickListener2
import app.recommend.NearbyAdapter
import app.databinding.EmptyFailStateBinding
import app.databinding.FragmentCropperBinding
import app.talk.SoloFragment
import app.nearby.LocationViewModel
import app.nearby.NearbyUserQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MatchedListFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ItemClickListener2 {

    /**
     * This is set only when onCreateView finds every required child view, so a non-null value
     * means all bound views exist.
     */
    var binding: FragmentCropperBinding? = null
    /**
     * failLayout and emptyLayout are separate bindings over the same root view and are toggled by
     * MatchedListCallback.
     */
    var failLayout: EmptyFailStateBinding? = null
    var emptyLayout: EmptyFailStateBinding? = null

    /**
     * The adapter is created in onCreate, so it belongs to the fragment instance rather than to
     * one view.
     */
    var adapter: NearbyAdapter? = null
    var viewModel: LocationViewModel? = null
    var location: LocationBean? = null

    // ItemClickListener2
    override fun onItemClick(view: View, position: Int, data: Any?) {
        // itemView被点击
        data as NearbyLocationVo?
        if (allowClick()) {
            // 创建Fragment并显示它
            val soloFragment = SoloFragment().apply {
                // The tapped item's user is passed as the argument, or null when the item is null.
                arguments = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to data?.user)
            }
            // Without an attached activity nothing is shown.
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out)
                // The fragment is added rather than replaced, so this list stays in the container
                // underneath. Popping the back-stack entry, which is named like the tag, returns
                // to it.
                add(R.id.main_fragment_container, soloFragment, "PERSONAL_DYNAMIC_FRAGMENT")
                addToBackStack("PERSONAL_DYNAMIC_FRAGMENT")
                commit()
            }
        }
    }

    // OnClickListener
    override fun onClick(view: View?) {
        // A null view matches no branch and does nothing.
        when(view?.id) {
            R.id.fail_knock, R.id.empty_knock -> {
                // Both retry buttons reload the list and then fade in the view bound as confirm.
                loadMatched()
                YoYo.with(Techniques.FadeIn).playOn(binding?.confirm as RelativeLayout?)
            }
            R.id.go_back -> returnToMainActivity()  // 关闭当前Fragment
        }
    }

    // 重写父类方法
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化视图模型、适配器
        adapter = NearbyAdapter().also { it.itemClickListener = this }
        viewModel = ViewModelProvider(this).get(LocationViewModel::class.java)
        // 获取实参
        location = takeParcelableArgument("KEY_MATCHED_OBJECT", LocationBean::class.java) as LocationBean?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 获取视图绑定，缺少必需的视图时抛出异常
        val view = inflater.inflate(R.layout.fragment_matched, container, false)
        // missingId always holds the ID being checked, so the exception names the first absent
        // view. For example, if address exists but go_back does not, the message names go_back.
        var missingId = R.id.address
        val address = ViewBindings.findChildViewById<TextView>(view, R.id.address)
        if (address != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.matched_content
                val content = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.matched_content)
                if (content != null) {
                    missingId = R.id.matched_recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.matched_recycler_view)
                    if (recyclerView != null) {
                        missingId = R.id.matched_smart_refresh
                        val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view,
                                R.id.matched_smart_refresh)
                        if (refreshLayout != null) {
                            missingId = R.id.title_region
                            // title_region and tv_title_name are only checked for presence and are
                            // not kept in the binding.
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.title_region) != null) {
                                missingId = R.id.tv_title_name
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                                    val root = view as ConstraintLayout
                                    binding = FragmentCropperBinding(root, address, goBack, content, recyclerView,
                                            refreshLayout)
                                    failLayout = EmptyFailStateBinding.bindFail(root)
                                    // The empty binding is built from the same root that
                                    // failLayout uses.
                                    emptyLayout = EmptyFailStateBinding.bindEmpty(binding!!.root as ConstraintLayout)
                                    return binding?.root as ConstraintLayout?
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // SwipeRefreshLayout.OnRefreshListener接口要求重写的方法
    override fun onRefresh() {
        loadMatched()
    }

    // 重写父类方法
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化提示
        emptyLayout?.describeView?.setText(R.string.matched_empty)
        // These default texts are set on each view creation, before loadMatched can change the
        // fail text.
        failLayout?.describeView?.setText(R.string.matched_load_fail)
        // 设置刷新监听
        (binding?.rotate as SwipeRefreshLayout?)?.setOnRefreshListener(this)
        // 设置监听器
        binding?.reset?.setOnClickListener(this)
        failLayout?.knockView?.setOnClickListener(this)
        emptyLayout?.knockView?.setOnClickListener(this)
        //初始化列表
        (binding?.imageCrop as RecyclerView?)?.itemAnimator = null
        (binding?.imageCrop as RecyclerView?)?.adapter = adapter
        //设置位置文本
        if (location?.name.isNullOrBlank()) {
            (binding?.cancel as TextView?)?.visibility = View.GONE
        } else {
            (binding?.cancel as TextView?)?.visibility = View.VISIBLE
            (binding?.cancel as TextView?)?.text = location?.name
        }
        // 加载列表
        loadMatched()
    }

    /**
     * The spinner is turned on here and is turned off by MatchedListCallback once the query
     * reports back.
     */
    fun loadMatched() {
        // 刷新状态
        (binding?.rotate as SwipeRefreshLayout?)?.isRefreshing = true
        // 获取性别
        val preferences = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // When no gender has been saved, the default Constants.GIRL is used.
        val gender = preferences.getInt("FIND_GENDER_KEY", Constants.GIRL)
        // 参数对象
        val nearByBean = NearByParam(location?.province, location?.city, location?.district,
                gender, location?.longitude, location?.latitude)
        viewModel?.run {
            // 加载列表
            val queryCallback = MatchedListCallback(this@MatchedListFragment)
            // The query runs in viewModelScope, so it is cancelled when the view model is cleared,
            // not when the view is destroyed.
            viewModelScope.launch(Dispatchers.IO) { NearbyUserQuery(this@run, nearByBean, queryCallback).query() }
        }
    }

}
