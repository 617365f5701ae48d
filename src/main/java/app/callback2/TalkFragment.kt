/*
 * Hosts a pull-to-refresh feed of talk messages that loads only after location permission is
 * granted, and routes taps on each item to discussion, media viewers, praise toggling and a
 * more-actions menu. Setup is split across three calls: onCreate makes the view models and adapter
 * and starts the history load, onCreateView binds the views, and onViewCreated wires listeners,
 * the permission launcher and LiveData observers. Refresh, the retry buttons and requestLocation
 * all go through permissionHelper.requestPermissions, whose outcome arrives in onPermissionResult
 * to start location updates. Results from the view models come back through ResultCallback and
 * LoadCallback instances that hold this fragment.
 */
package app.callback2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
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
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ComplaintVo
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.widget.RecyclerView2
import app.listener.ComplaintListener
import app.listener.ItemClickListener2
import app.listener.DialogCallback
import app.listener.MoreActionListener
import app.chat.LocationViewModel
import app.chat.socket.LiveDataObserver
import app.city.TalkMessageViewModel
import app.databinding.EmptyFailStateBinding
import app.databinding.LocationStateBinding
import app.databinding.NearbyBinding
import app.dialog.DialogMessageHandler
import app.dialog.HintDialog
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.dialog.MoreTalkDialog
import app.feed3.TalkPraiseViewModel
import app.feed3.TalkStorageViewModel
import app.feed3.TalkHistoryLoader
import app.recommend.TalkMessageAdapter
import app.talk.DiscussFragment
import app.talk.PagingLoader
import app.talk.PhotoOutsideDialog
import app.talk.ReportDialogFragment
import app.talk.VideoOutsideFragment
import app.util.ToastUtils
import helper.UserInfoChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.LocationPermissionFallback
import launcher.LocationPermission

/**
 * Implements several listener interfaces so that the adapter, dialogs, refresh layout and
 * permission helper can all call back into this one object.
 */
class TalkFragment : BaseLocationFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    ComplaintListener, ItemClickListener2, DialogCallback, MoreActionListener {

    /**
     * Set in onCreateView; it stays null if a required child view is missing, because that path
     * throws instead.
     */
    var talkBinding: NearbyBinding? = null
    var floatingBinding: LocationStateBinding? = null
    var failBinding: EmptyFailStateBinding? = null
    var emptyBinding: EmptyFailStateBinding? = null
    var messageViewModel: TalkMessageViewModel? = null
    var talkViewModel: TalkStorageViewModel? = null
    var praiseViewModel: TalkPraiseViewModel? = null
    var permissionViewModel: LocationViewModel? = null
    var scrollListener: PagingLoader? = null
    var talkAdapter: TalkMessageAdapter? = null
    var permissionRequest: HintDialog? = null
    var moreMenu: MoreTalkDialog? = null
    /**
     * Set to true on every granted permission result.
     */
    var locationRequested = false
    /**
     * Configured in onViewCreated; calling requestPermissions before then runs without a fragment
     * manager, launcher or config.
     */
    val permissionHelper = LocationPermissionFallback()
    val reportFragment = ReportDialogFragment()
    /**
     * Owned by this fragment and created with the main looper, so delayed messages posted from the
     * list observer run on the UI thread.
     */
    val handler = DialogMessageHandler(this, Looper.getMainLooper(), 9)

    /**
     * Empties the adapter and detaches the scroll listener so neither keeps working on the old
     * list after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        talkAdapter?.also {
            it.messages.clear()
            it.notifyDataSetChanged()
        }
        scrollListener?.also {
            talkBinding?.recycler?.removeOnScrollListener(it)
        }
        // Replaces the fragment-scoped LiveData with a new empty one, so later reads of the
        // property see none of the previous messages.
        talkViewModel?.messages = MutableLiveData()
    }

    override fun onClick(clickedView: View?) {
        when (clickedView?.id) {
            // Both retry buttons ask for permission again and fade the main content back in.
            R.id.fail_knock, R.id.empty_knock -> {
                permissionHelper.requestPermissions()
                val reveal = YoYo.with(Techniques.FadeIn)
                reveal.playOn(talkBinding?.squareContent)
            }
            R.id.one_stop_open -> permissionHelper.requestPermissions()
        }
    }

    /**
     * 已有定位权限时重新请求定位
     */
    override fun requestLocation() {
        // Only re-requests when fine or coarse location is already granted; with neither granted
        // it does nothing, so it never opens a permission prompt from scratch.
        val context = requireContext()
        val requestPermission = Manifest.permission.ACCESS_FINE_LOCATION
        val requestPermission2 = Manifest.permission.ACCESS_COARSE_LOCATION
        val flag1 = ContextCompat.checkSelfPermission(context, requestPermission) == PackageManager.PERMISSION_GRANTED
        val flag2 = ContextCompat.checkSelfPermission(context, requestPermission2) == PackageManager.PERMISSION_GRANTED
        if (flag1 || flag2) {
            permissionHelper.requestPermissions()
        }
    }

    /**
     * 子项的子view被点击
     */
    override fun onItemClick(clickedView: View, position: Int, data: Any?) {
        // A null item is allowed here, but the media branches then hand the viewers a null list.
        val message = data as TalkMessageVo?
        if (allowClick()) {
            when (clickedView.id) {
                // 评论组件被点击
                R.id.comment_region -> {
                    val talkDiscuss = DiscussFragment().apply {
                        arguments = bundleOf("KEY_TALK_OBJECT" to message)
                    }
                    // Adds the discussion screen on top of the main container and puts it on the
                    // back stack, so Back pops it and shows this list again.
                    requireSupportFragmentManager().beginTransaction().apply {
                        setCustomAnimations(
                            R.anim.slide_right_in, R.anim.slide_left_out,
                            R.anim.slide_left_in, R.anim.slide_right_out
                        )
                        add(R.id.main_fragment_container, talkDiscuss, "DISCUSS_FRAGMENT")
                        this.addToBackStack("DISCUSS_FRAGMENT")
                        this.commit()
                    }
                }
                R.id.thumbnail_zero, R.id.thumbnail_one, R.id.thumbnail_two, R.id.thumbnail_three -> {
                    val photoDialog = PhotoOutsideDialog().apply {
                        photos = message?.mediumList
                        this.position = position
                        // The thumbnail's tag must hold an Int image index; any other tag type
                        // throws ClassCastException.
                        currentPosition = clickedView.tag as Int
                        setSharedElementEnterTransition(clickedView.transitionName)
                    }
                    photoDialog.showOnce(requireSupportFragmentManager())
                }
                R.id.media_region -> {
                    val videoDialog = VideoOutsideFragment().apply {
                        mediaList = message?.mediumList
                        transitionIndex = position
                        setSharedElementEnterTransition(clickedView.transitionName)
                    }
                    videoDialog.showOnce(requireSupportFragmentManager())
                }
                // 点赞组件被点击
                R.id.praise_region -> {
                    // Praise changes go ahead only after the user-info check passes;
                    // permissionRequest is handed to that check.
                    val userPermit = UserInfoChecker.checkUserInfo(requireContext(), permissionRequest,
                        requireSupportFragmentManager())
                    if (userPermit) {
                        if (message != null && praiseViewModel != null) {
                            // The praise view stays disabled until the callback gets the server's
                            // answer, which blocks double taps. An item already praised (praise ==
                            // true) goes to cancelPraise with PraiseFailCallback, and any other
                            // item goes to praise with PraiseCallback.
                            clickedView.isEnabled = false
                            if (message.praise) {
                                praiseViewModel?.also {
                                    it.cancelPraise(message, PraiseFailCallback(clickedView, message, this, position))
                                }
                            } else {
                                praiseViewModel?.also {
                                    it.praise(message, PraiseCallback(clickedView, message, this, position))
                                }
                            }
                        }
                    }
                }
                R.id.more -> {
                    // The selected message must be set before the dialog is shown, because
                    // onAction later reads the item back from the menu's click.
                    moreMenu?.talkMessage = message
                    moreMenu?.showDialog(requireActivity().supportFragmentManager)
                }
            }
        }
    }

    /**
     * 更多组件的子项被点击
     */
    override fun onAction(clickedView: View?, data: Any?) {
        // Requires a non-null TalkMessageVo; a null value or any other type makes this cast throw.
        val message = data as TalkMessageVo
        when (clickedView?.id) {
            R.id.more_report -> {
                val complaintVo = ComplaintVo(message, Constants.REPORT_TALK)
                reportFragment.complaint = complaintVo
                reportFragment.showReport(requireSupportFragmentManager())
            }
            // Removal goes through the activity-scoped message view model, and DeleteCallback
            // reports the result back to this fragment.
            R.id.more_remove -> messageViewModel?.updateMessage(message, DeleteCallback(this))
        }
    }

    /**
     * Only talk messages are handled: the complaint's verify field is set to 3 on the local object
     * and a toast confirms it. Any other type is ignored.
     */
    override fun onComplaintSuccess(complaint: Any?) {
        if (complaint is TalkMessageVo) {
            complaint.verify = 3
            ToastUtils.show(requireActivity(), R.string.report_commit_success)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionRequest = HintDialog()
        moreMenu = MoreTalkDialog()
        // Registers this fragment with the report dialog, which is how a submitted report can
        // reach onComplaintSuccess.
        reportFragment.listBinding = this
        // The message and location view models are scoped to the activity and shared with other
        // fragments there. The storage and praise view models are scoped to this fragment.
        messageViewModel = ViewModelProvider(requireActivity())[TalkMessageViewModel::class.java]
        talkViewModel = ViewModelProvider(this)[TalkStorageViewModel::class.java]
        praiseViewModel = ViewModelProvider(this)[TalkPraiseViewModel::class.java]
        permissionViewModel = ViewModelProvider(requireActivity())[LocationViewModel::class.java]
        talkAdapter = TalkMessageAdapter(requireContext())
        // Starts loading history on the IO dispatcher inside viewModelScope, so the load outlives
        // view recreation and is cancelled only when the view model is cleared.
        talkViewModel?.also { talkViewModel ->
            talkViewModel.viewModelScope.launch(Dispatchers.IO) { TalkHistoryLoader(talkViewModel).invoke() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
        // Binds the views by hand: each required child is looked up in order, and missingId always
        // holds the id currently being checked. If, for example, outer_fail and outer_fail_region
        // exist but outer_fail_text does not, the exception names outer_fail_text.
        val view = inflater.inflate(R.layout.fragment_talk, container, false)
        // 逐个检查必需的子视图,缺失时记录其id
        var missingId = R.id.outer_fail
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.outer_fail) != null) {
            missingId = R.id.outer_fail_region
            val failRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.outer_fail_region)
            if (failRegion != null) {
                missingId = R.id.outer_fail_text
                val failText = ViewBindings.findChildViewById<TextView>(view, R.id.outer_fail_text)
                if (failText != null) {
                    missingId = R.id.square_content
                    val squareContent = ViewBindings.findChildViewById<MotionLayout>(view, R.id.square_content)
                    if (squareContent != null) {
                        missingId = R.id.talk_recycler
                        val recycler = ViewBindings.findChildViewById<RecyclerView2>(view, R.id.talk_recycler)
                        if (recycler != null) {
                            missingId = R.id.talk_smart_refresh
                            val refresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view,
                                R.id.talk_smart_refresh)
                            if (refresh != null) {
                                // 赋值主视图的view
                                talkBinding = NearbyBinding(
                                    view as RelativeLayout,
                                    failRegion,
                                    failText,
                                    squareContent,
                                    recycler,
                                    refresh
                                )
                                // 悬浮窗视图的view
                                floatingBinding = LocationStateBinding.bindLocation(view)
                                // The fail and empty overlays are bound from the same root, so
                                // they share the helper's field names but show different text,
                                // which is set in onViewCreated.
                                failBinding = EmptyFailStateBinding.bindFail(talkBinding!!.root)
                                emptyBinding = EmptyFailStateBinding.bindEmpty(talkBinding!!.root)
                                return talkBinding?.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyBinding?.describeView?.setText(R.string.talk_empty)
        failBinding?.describeView?.setText(R.string.talk_load_fail)
        // The launcher reports success when either fine or coarse location is granted, always with
        // PERMISSION_REQUEST_CODE. The Activity Result API requires registerForActivityResult to
        // run before the fragment is started, which holds here.
        permissionHelper.also {
            it.fragmentManager = requireActivity().supportFragmentManager
            it.context = requireActivity().applicationContext
            it.dialog = ManualDialog()
            it.helper = LocationHintDialog()
            it.launcher = registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                { result -> onPermissionResult(LocationPermission.PERMISSION_REQUEST_CODE, result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true) }
            )
            it.config = this
        }
        // 设置回调
        talkAdapter?.itemListener = this
        moreMenu?.listener = this
        talkBinding?.refresh?.setOnRefreshListener(this)
        floatingBinding?.describeView?.setOnClickListener(this)
        failBinding?.knockView?.setOnClickListener(this)
        emptyBinding?.knockView?.setOnClickListener(this)
        scrollListener = PagingLoader(this, 2)
        // A null item animator turns off the default change and move animations when items are
        // replaced.
        talkBinding?.recycler?.itemAnimator = null
        scrollListener?.also {
            talkBinding?.recycler?.addOnScrollListener(it)
        }
        talkBinding?.recycler?.adapter = talkAdapter
        // 观察
        permissionViewModel?.locationLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver(28, ResultCallback(this, 0)))
        messageViewModel?.messageLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver(28, ResultCallback(this, 1)))
        messageViewModel?.errorLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver(28, ResultCallback(this, 2)))
        talkViewModel?.messages?.observe(viewLifecycleOwner,
            LiveDataObserver(28, LoadCallback(this)))
        locationViewModel?.toggleState?.observe(viewLifecycleOwner,
            LiveDataObserver(28, ResultCallback(this, 3)))
    }

    /**
     * Dismisses the location hint only when its dialog exists and is showing.
     */
    override fun dismissLocationDialog() {
        permissionHelper.helper?.also {
            if (it.dialog != null && it.dialog!!.isShowing) {
                it.dismiss()
            }
        }
    }

    // 触发刷新
    override fun onRefresh() {
        permissionHelper.requestPermissions()
    }

    /**
     * The index argument is not used; only success decides the branch.
     */
    override fun onPermissionResult(index: Int, success: Boolean) {
        if (success) {
            val square = requireContext().getSharedPreferences("SQUARE_HELPER", Context.MODE_PRIVATE)
            // FIRST_ON_LOCATION_KEY defaults to true, so toggle runs on the first granted result
            // only. On a fresh install the value reads true, is written as false and toggle runs;
            // on every later success it reads false and toggle is skipped.
            val firstOnLocation = square.getBoolean("FIRST_ON_LOCATION_KEY", true)
            if (firstOnLocation) {
                square.edit { putBoolean("FIRST_ON_LOCATION_KEY", false) }
            }
            if (firstOnLocation) locationViewModel?.toggle()
            locationRequested = true
            talkBinding?.refresh?.isRefreshing = false
            val preferences = requireContext().getSharedPreferences("PERMISSION_HELPER", Context.MODE_PRIVATE)
            if (!preferences.getBoolean("USER_FIRST_LOCATION_STATE_KEY", false)) {
                preferences.edit { putBoolean("USER_FIRST_LOCATION_STATE_KEY", true) }
            }
            // Once permission is granted, the floating location prompt is hidden before updates
            // start and the loading state is shown.
            floatingBinding?.regionLayout?.visibility = View.GONE
            permissionViewModel?.startLocationUpdates()
            permissionViewModel?.showLoading()
        } else {
            // On denial only the spinner and loading indicator are cleared; the current list and
            // overlays stay as they are.
            talkBinding?.refresh?.isRefreshing = false
            permissionViewModel?.hideLoading()
        }
    }
}
