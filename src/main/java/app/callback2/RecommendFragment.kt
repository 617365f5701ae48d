/*
 * Shows a feed of recommended posts whose loading depends on location permission, and turns taps
 * on feed items into new fragments, dialogs or report flows. onCreate gets the shared and
 * fragment-scoped view models, builds the adapter and the "more" menu, and sets this fragment as
 * their listener; onCreateView finds the required views by hand. onViewCreated then wires the
 * permission helper, the refresh and retry buttons, paging and the LiveData observers.
 * Swipe-refresh and the retry buttons all go through locationHelper.requestPermissions, and the
 * launcher's answer comes back in onPermissionResult, which stops the spinner and starts location
 * updates once permission is granted.
 */
package app.callback2

import app.listener.ComplaintListener
import app.listener.DialogCallback
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.chat.ChatViewModel
import app.chat.LocationViewModel
import app.chat.socket.LiveDataObserver
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ComplaintVo
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.widget.RecyclerView2
import app.city.TomoViewModel
import app.feed3.MiniFeedEnrichTask
import app.feed3.MiniFeedViewModel
import app.feed3.TalkPraiseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recommend.RecommendAdapter
import launcher.LocationPermissionAlt
import launcher.LocationPermission
import app.databinding.EmptyFailStateBinding
import app.databinding.LocationStateBinding
import app.databinding.NearbyBinding
import app.dialog.DialogMessageHandler
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.dialog.RecommendMoreDialog
import app.talk.AddFriendFragment
import app.talk.PagingLoader
import app.talk.SoloFragment
import app.talk.PhotoOutsideDialog
import app.talk.ReportDialogFragment
import app.talk.VideoOutsideFragment
import app.util.ToastUtils

@Suppress("UNUSED_PARAMETER")
class RecommendFragment : BaseLocationFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ComplaintListener, ItemClickListener2, DialogCallback, MoreActionListener {
    /**
     * The four bindings stay null until onCreateView succeeds, so every later use goes through a
     * safe call.
     */
    var binding: NearbyBinding? = null
    var oneStopBinding: LocationStateBinding? = null
    var failBinding: EmptyFailStateBinding? = null
    var emptyBinding: EmptyFailStateBinding? = null
    var activityViewModel: ChatViewModel? = null
    var feedViewModel: MiniFeedViewModel? = null
    var squareViewModel: TomoViewModel? = null
    var locationViewModel2: LocationViewModel? = null
    var adapter: RecommendAdapter? = null
    var moreMenu: RecommendMoreDialog? = null
    var scrollListener: PagingLoader? = null
    /**
     * Set to true the first time onPermissionResult reports a grant, and never reset in this
     * fragment.
     */
    var hasLocationResult = false
    val locationHelper: LocationPermissionAlt = LocationPermissionAlt()
    val reportHelper: ReportDialogFragment = ReportDialogFragment()
    /**
     * Uses the main looper, so the messages posted from item clicks are handled on the UI thread.
     */
    val handler: DialogMessageHandler = DialogMessageHandler(this, Looper.getMainLooper(), 8)

    @SuppressLint("NonConstantResourceId")
    override fun onItemClick(view: View, position: Int, data: Any?) {
        // Only the cast happens before the allowClick guard, so a non-null data of another type
        // throws even when the click would be ignored.
        val feedInfoVo = data as MiniFeedInfoVo?
        if (!allowClick()) {
            return
        }
        when (view.id) {
            R.id.add_friend -> {
                val personalDynamicFragment = AddFriendFragment().apply {
                    arguments = bundleOf("KEY_USER_OBJECT" to feedInfoVo?.user)
                }
                // Both navigation branches add the new fragment over main_fragment_container
                // rather than replacing it, so the feed stays underneath and Back pops the named
                // entry; with no activity, nothing happens.
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    add(R.id.main_fragment_container, personalDynamicFragment, "ADD_FRIEND_FRAGMENT")
                    addToBackStack("ADD_FRIEND_FRAGMENT")
                    commit()
                }
            }
            R.id.friend -> {
                // The chat detail is built and shown on the IO dispatcher, while the delayed
                // message below runs on its own one-second timer with no ordering against it.
                lifecycleScope.launch(Dispatchers.IO) {
                    ShowChatDetailFragment(this@RecommendFragment, feedInfoVo).show()
                }
                view.postDelayed({
                    val refreshMessage = handler.obtainMessage(Constants.ERROR_ONE)
                    handler.sendMessage(refreshMessage)
                }, 1000L)
            }
            R.id.head -> {
                val personalDynamicFragment = SoloFragment().apply {
                    arguments = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to feedInfoVo?.user)
                }
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    add(R.id.main_fragment_container, personalDynamicFragment, "PERSONAL_DYNAMIC_FRAGMENT")
                    addToBackStack("PERSONAL_DYNAMIC_FRAGMENT")
                    commit()
                }
            }
            R.id.media_region -> {
                // The clicked item's adapter position becomes transitionIndex, and the view's
                // transitionName becomes the shared element for the enter transition.
                VideoOutsideFragment().apply {
                    mediaList = feedInfoVo?.mediumList
                    transitionIndex = position
                    sharedElementEnterTransition = view.transitionName
                    showOnce(this@RecommendFragment.requireSupportFragmentManager())
                }
            }
            // moreMenu is created in onCreate, so it is set before any click; the dialog reports
            // its choices back through onAction.
            R.id.more -> moreMenu?.apply {
                this.feedInfo = feedInfoVo
                showRecommendDialog(this@RecommendFragment.parentFragmentManager)
            }
            R.id.thumbnail_zero, R.id.thumbnail_one, R.id.thumbnail_two, R.id.thumbnail_three -> {
                val mediaList = feedInfoVo?.mediumList
                // The adapter must set an Int tag on each thumbnail; any other tag makes this cast
                // throw. The tag selects the photo within the post, while position is the post's
                // row.
                val index = view.tag as Int
                PhotoOutsideDialog().apply {
                    photos = mediaList
                    this.position = position
                    currentPosition = index
                    sharedElementEnterTransition = view.transitionName
                    showOnce(this@RecommendFragment.requireSupportFragmentManager())
                }
            }
            else -> Unit
        }
    }

    override fun onAction(view: View?, data: Any?) {
        // Null data throws here, unlike onItemClick, which accepts null.
        val feedInfoVo = data as MiniFeedInfoVo
        if (!allowClick()) {
            return
        }
        if (view?.id == R.id.more_report) {
            // reportHelper.listBinding is this fragment, so a finished report comes back in
            // onComplaintSuccess.
            reportHelper.complaint = ComplaintVo(feedInfoVo, Constants.REPORT_MINI_FEED)
            reportHelper.showReport(requireSupportFragmentManager())
        }
    }

    /**
     * Called from the permission launcher with true when fine or coarse location was granted; bean
     * is not read.
     */
    override fun onPermissionResult(bean: Int, isComplete: Boolean) {
        if (isComplete) {
            // The SQUARE_HELPER flag defaults to true, so toggle runs only on the first grant ever
            // recorded on this device; later grants skip it.
            val locationSp = requireContext().getSharedPreferences("SQUARE_HELPER", Context.MODE_PRIVATE)
            val isFirstOnKey = locationSp.getBoolean("FIRST_ON_LOCATION_KEY", true)
            if (isFirstOnKey) {
                locationSp.edit().putBoolean("FIRST_ON_LOCATION_KEY", false).apply()
                locationViewModel?.toggle()
            }
            hasLocationResult = true
            // Both branches stop the swipe-refresh spinner, because onRefresh only asks for
            // permission and this callback is where that request ends.
            binding?.recommendSmartRefresh?.isRefreshing = false
            val sp = requireContext().getSharedPreferences("PERMISSION_HELPER", Context.MODE_PRIVATE)
            val state = sp.getBoolean("USER_FIRST_LOCATION_STATE_KEY", false)
            if (!state) {
                sp.edit().putBoolean("USER_FIRST_LOCATION_STATE_KEY", true).apply()
            }
            // After a grant, the location prompt area is hidden, and updates start with a loading
            // state that the location observers are left to clear.
            oneStopBinding?.regionLayout?.isVisible = false
            locationViewModel2?.startLocationUpdates()
            locationViewModel2?.showLoading()
        } else {
            binding?.recommendSmartRefresh?.isRefreshing = false
            locationViewModel2?.hideLoading()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onComplaintSuccess(data: Any?) {
        if (data is MiniFeedInfoVo) {
            // Marks the reported item in place by setting verify to 3; the toast confirms that the
            // report was sent.
            data.verify = 3
            ToastUtils.show(requireActivity(), R.string.report_commit_success)
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        if (!allowClick()) {
            return
        }
        when (view?.id) {
            R.id.one_stop_open -> locationHelper.requestPermissions()
            // The fail and empty retry buttons re-run the permission request and fade the main
            // content back in.
            R.id.fail_knock, R.id.empty_knock -> {
                locationHelper.requestPermissions()
                YoYo.with(Techniques.FadeIn).playOn(binding?.squareContent)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        moreMenu = RecommendMoreDialog()
        // ChatViewModel, TomoViewModel and LocationViewModel come from the activity's store and
        // are shared with its other fragments; MiniFeedViewModel and TalkPraiseViewModel live with
        // this fragment.
        activityViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        feedViewModel = ViewModelProvider(this).get(MiniFeedViewModel::class.java)
        // The result is discarded; the call only creates the instance in this fragment's store, so
        // later lookups with the same owner get it.
        ViewModelProvider(this).get(TalkPraiseViewModel::class.java)
        squareViewModel = ViewModelProvider(requireActivity()).get(TomoViewModel::class.java)
        locationViewModel2 = ViewModelProvider(requireActivity()).get(LocationViewModel::class.java)
        adapter = RecommendAdapter().apply {
            listener = this@RecommendFragment
        }
        moreMenu?.actionListener = this
        reportHelper.listBinding = this
        // The enrich task runs in viewModelScope on IO, so it outlives view recreation and is
        // cancelled only when the fragment's view model is cleared.
        feedViewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                MiniFeedEnrichTask(viewModel).run()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recommend, container, false)
        // Each lookup records its id first so a missing view can be reported by name.
        var missingId = R.id.outer_fail
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.outer_fail) != null) {
            missingId = R.id.outer_fail_region
            val failRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.outer_fail_region)
            if (failRegion != null) {
                missingId = R.id.outer_fail_text
                val failText = ViewBindings.findChildViewById<TextView>(view, R.id.outer_fail_text)
                if (failText != null) {
                    missingId = R.id.recommend_recycler
                    val recycler = ViewBindings.findChildViewById<RecyclerView2>(view, R.id.recommend_recycler)
                    if (recycler != null) {
                        missingId = R.id.recommend_smart_refresh
                        val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.recommend_smart_refresh)
                        if (refreshLayout != null) {
                            missingId = R.id.square_content
                            val squareContent = ViewBindings.findChildViewById<MotionLayout>(view, R.id.square_content)
                            if (squareContent != null) {
                                // The layout root must be a RelativeLayout, or this cast throws.
                                val rootLayout = view as RelativeLayout
                                binding = NearbyBinding(rootLayout, failRegion, failText, recycler, refreshLayout, squareContent)
                                oneStopBinding = LocationStateBinding.bind(rootLayout)
                                // The fail and empty state views are both bound from the same root
                                // as the main binding.
                                failBinding = EmptyFailStateBinding.bindFail(binding!!.root)
                                emptyBinding = EmptyFailStateBinding.bindEmpty(binding!!.root)
                                return binding?.root
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that failed; for example, if only
        // recommend_recycler is absent, the message names recommend_recycler.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scroll listener is removed only if onViewCreated created one.
        adapter?.clear()
        scrollListener?.let { binding?.recommendRecycler?.removeOnScrollListener(it) }
        // A fresh LiveData replaces the old one, so anything that observes resultData afterwards
        // starts without the last delivered page.
        feedViewModel?.resultData = MutableLiveData()
    }

    override fun onRefresh() {
        // Refreshing does not reload the feed directly; it re-enters the permission flow, and
        // onPermissionResult stops the spinner.
        locationHelper.requestPermissions()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyBinding?.describeView?.setText(R.string.recommend_empty)
        failBinding?.describeView?.setText(R.string.recommend_load_fail)
        // The helper's manager, context and both dialogs are set here, before any click can call
        // requestPermissions.
        locationHelper.fragmentManager = requireActivity().supportFragmentManager
        locationHelper.context = requireActivity().applicationContext
        locationHelper.dialog = ManualDialog()
        locationHelper.helper = LocationHintDialog()
        // Registration happens before the fragment is started, as the Activity Result API
        // requires. The answer goes to onPermissionResult, as on the other square pages.
        locationHelper.launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onPermissionResult(LocationPermission.PERMISSION_REQUEST_CODE, result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true)
        }
        // Points the helper's config back at this fragment.
        locationHelper.config = this
        binding?.recommendSmartRefresh?.setOnRefreshListener(this)
        oneStopBinding?.describeView?.setOnClickListener(this)
        failBinding?.knockView?.setOnClickListener(this)
        emptyBinding?.knockView?.setOnClickListener(this)
        // Created and attached before the adapter is set, and removed again in onDestroy.
        scrollListener = PagingLoader(this, 1)
        // With no item animator, item updates are drawn without change animations.
        binding?.recommendRecycler?.itemAnimator = null
        // The non-null assertion holds because scrollListener was assigned two lines above.
        binding?.recommendRecycler?.addOnScrollListener(scrollListener!!)
        binding?.recommendRecycler?.adapter = adapter
        // Each source goes to its callback: a location result to ChatPageCallbacks kind 0, a late
        // location grant to kind 1, a friend status sync to kind 2, and loaded pages to
        // LoadUsersCallback.
        locationViewModel2?.locationLiveData?.observe(viewLifecycleOwner, LiveDataObserver(28, ChatPageCallbacks(this, 0)))
        // This observer uses the base class's locationViewModel, not locationViewModel2.
        locationViewModel?.toggleState?.observe(viewLifecycleOwner, LiveDataObserver(28, ChatPageCallbacks(this, 1)))
        squareViewModel?.tomoLiveData?.observe(viewLifecycleOwner, LiveDataObserver(28, ChatPageCallbacks(this, 2)))
        feedViewModel?.resultData?.observe(viewLifecycleOwner, LiveDataObserver(28, LoadUsersCallback(this)))
    }

    /**
     * Decides whether to ask for location permission; each first-time flag defaults to true and is
     * cleared on its first read.
     */
    override fun requestLocation() {
        val hasFineLocation = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasCoarseLocation = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val locationSp = requireContext().getSharedPreferences("SQUARE_HELPER", Context.MODE_PRIVATE)
        var firstOff = locationSp.getBoolean("FIRST_OFF_LOCATION_KEY", true)
        if (firstOff) {
            locationSp.edit().putBoolean("FIRST_OFF_LOCATION_KEY", false).apply()
        }
        // Returns only when neither permission is held and this is not the first call. For
        // example, the first call without permission goes on, while the second call without
        // permission returns here.
        if (!(hasFineLocation || hasCoarseLocation) && !firstOff) {
            return
        }
        // On that brand a separate first-time flag applies: the first pass skips the request, and
        // later passes make it. On other brands, every call that passes the guard requests.
        if (Build.BRAND == Constants.HUAWEI) {
            firstOff = locationSp.getBoolean("FIRST_HUAWEI_LOCATION_KEY", true)
            if (firstOff) {
                locationSp.edit().putBoolean("FIRST_HUAWEI_LOCATION_KEY", false).apply()
            }
            if (!firstOff) {
                locationHelper.requestPermissions()
            }
        } else {
            locationHelper.requestPermissions()
        }
    }

    override fun dismissLocationDialog() {
        // Dismisses the hint only while its dialog is showing.
        if (locationHelper.helper?.dialog?.isShowing == true) {
            locationHelper.helper?.dismiss()
        }
    }

}
