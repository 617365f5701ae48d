/*
 * Shows one user's profile header above a paged list of that user's mini-feeds. onCreate reads the
 * user argument, gets an activity-scoped ChatViewModel and a fragment-scoped FeedViewModel, starts
 * the friend-status load and builds the adapter once per fragment instance. onCreateView binds the
 * views by hand and throws if a required child is missing, and onViewCreated fills the header,
 * wires listeners, observes the view model's LiveData and starts the location and feed loads on
 * the IO dispatcher. The binding fields are nulled in onDestroyView, so they hold views only
 * between onCreateView and onDestroyView.
 */
package app.talk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.base.BaseFragment
import app.chat.ChatViewModel
import app.chat.socket.LiveDataObserver
import app.comment.FeedViewModel
import app.comment.FriendStatusLoadTask
import app.comment.UserFeedLoadTask
import app.comment.UserLocationLoader
import app.databinding.ListItemBinding2
import app.databinding.LocationStateBinding
import app.dialog.MiniFeedMoreDialog
import app.feed.FeedAdapter
import app.listener.ComplaintListener
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import app.util.JsonUtils
import app.util.ToastUtils

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ComplaintVo
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Several listener roles meet in this one fragment: the adapter, the more menu, the report dialog
 * and the header views are each handed this instance as their listener.
 */
class SoloFragment : BaseFragment(), ComplaintListener, View.OnClickListener, ItemClickListener2,
    MoreActionListener {

    /**
     * Set in onCreateView and nulled in onDestroyView; most uses go through ?. so they do nothing
     * while there is no view.
     */
    var binding: ListItemBinding2? = null
    /**
     * Bound against the same root as binding and cleared together with it.
     */
    var placeholderLoadFail: LocationStateBinding? = null

    var placeholderEmpty: LocationStateBinding? = null

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other fragments of
     * that activity get.
     */
    var sharedViewModel: ChatViewModel? = null

    /**
     * Fragment-scoped; its viewModelScope runs the loads, so they outlive a destroyed view and end
     * only when the view model is cleared.
     */
    var soloViewModel: FeedViewModel? = null

    /**
     * The profile owner, read from the arguments in onCreate; stays null if that argument is
     * absent.
     */
    var user: UserVo? = null

    /**
     * One instance per fragment, added in onViewCreated and removed in onDestroyView so a
     * recreated view does not get it twice.
     */
    val scrollListener = PagingScrollListener(this)

    /**
     * One dialog reused for every report; its complaint is replaced before each showReport.
     */
    val reportHandler = ReportDialogFragment()

    var dynamicAdapter: FeedAdapter? = null

    /**
     * Created in onViewCreated, so a more click before that finds null and does nothing.
     */
    var moreMenu: MiniFeedMoreDialog? = null

    /**
     * obj is cast to MiniFeedVo?, so a non-null object of another type throws ClassCastException;
     * position is the feed item's index in the list.
     */
    override fun onItemClick(view: View, position: Int, obj: Any?) {
        val feed = obj as MiniFeedVo?
        when (view.id) {
            R.id.media_region -> {
                val mediaGrid = VideoOutsideFragment()
                mediaGrid.mediaList = feed?.mediumList
                mediaGrid.transitionIndex = position
                mediaGrid.setSharedElementEnterTransition(view.transitionName)
                mediaGrid.showOnce(requireSupportFragmentManager())
            }
            // Each thumbnail's tag must hold an Int, the index of the tapped image within the
            // item, or the cast below throws; position still names the feed item.
            R.id.thumbnail_zero, R.id.thumbnail_one, R.id.thumbnail_two, R.id.thumbnail_three -> {
                val photoDialog = PhotoOutsideDialog()
                val pictures = feed?.mediumList
                val current = view.tag as Int
                photoDialog.photos = pictures
                photoDialog.position = position
                photoDialog.currentPosition = current
                photoDialog.setSharedElementEnterTransition(view.transitionName)
                photoDialog.showOnce(requireSupportFragmentManager())
            }
            // The shared menu is pointed at the tapped feed before it is shown.
            R.id.more -> {
                moreMenu?.feed = feed
                moreMenu?.showMiniFeedDialog(requireSupportFragmentManager())
            }
        }
    }

    /**
     * data is cast to a non-null MiniFeedVo before allowClick is checked, so null data throws even
     * when the click would be ignored.
     */
    override fun onAction(view: View?, data: Any?) {
        val feed = data as MiniFeedVo
        if (allowClick()) {
            when (view?.id) {
                R.id.more_report -> {
                    // The report type constant tells the dialog it is reporting a mini-feed rather
                    // than another kind of content.
                    reportHandler.complaint = ComplaintVo(feed, Constants.REPORT_MINI_FEED)
                    reportHandler.showReport(requireSupportFragmentManager())
                }
            }
        }
    }

    /**
     * Only MiniFeedVo results are handled: verify is set to 3 on the passed object and a toast
     * confirms; any other data is ignored.
     */
    override fun onComplaintSuccess(data: Any?) {
        when (data) {
            is MiniFeedVo -> {
                data.verify = 3
                ToastUtils.showSuccess(requireActivity(), R.string.report_commit_success)
            }
        }
    }

    override fun onClick(view: View?) {
        if (allowClick()) {
            // Only the add_friend branch uses the transaction; it stays null for the others.
            var tr: FragmentTransaction? = null
            when (view?.id) {
                R.id.add_friend -> {
                    // The user goes in under KEY_USER_OBJECT; the new fragment is added, not
                    // replaced, so this one stays underneath, and the back-stack entry lets Back
                    // pop it with the last two animations.
                    val args = bundleOf("KEY_USER_OBJECT" to user)
                    val af = AddFriendFragment()
                    af.arguments = args
                    tr = activity?.supportFragmentManager?.beginTransaction()
                    tr?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    tr?.add(R.id.main_fragment_container, af, "ADD_FRIEND_FRAGMENT")
                    tr?.addToBackStack("ADD_FRIEND_FRAGMENT")
                    tr?.commit()
                }
                R.id.friend -> {
                    // Runs on IO within lifecycleScope, so it is cancelled if the fragment is
                    // destroyed first.
                    lifecycleScope.launch(Dispatchers.IO) {
                        OpenChatDetailAction2(this@SoloFragment).open()
                    }
                }
                R.id.go_back -> {
                    returnToMainActivity()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves user null, and the status load below then gets a null id.
        user = takeParcelableArgument("KEY_PERSONAL_DYNAMIC_USER", UserVo::class.java)
        sharedViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        soloViewModel = ViewModelProvider(this).get(FeedViewModel::class.java)
        soloViewModel?.viewModelScope?.launch(Dispatchers.IO) {
            // soloViewModel is non-null here because it was assigned just above.
            FriendStatusLoadTask(soloViewModel!!, user?.id).load()
        }
        // Built once per fragment so the same adapter is reattached each time onViewCreated runs.
        dynamicAdapter = FeedAdapter(user)
        // Makes report results come back to onComplaintSuccess.
        reportHandler.listBinding = this
    }

    /**
     * Checks each required child in turn before building the binding. For example, if add_friend
     * and age exist but age_region does not, missingId is age_region when the exception is thrown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_solo, container, false)
        // id of the child being looked up, reported when it is missing
        var missingId = R.id.add_friend
        val addFriend = ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend)
        if (addFriend != null) {
            missingId = R.id.age
            val age = ViewBindings.findChildViewById<TextView>(view, R.id.age)
            if (age != null) {
                missingId = R.id.age_region
                // age_region, more and tv_title_name are only checked for presence; they are not
                // passed to the binding.
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) != null) {
                    missingId = R.id.dynamic_recycler_view
                    val dynamicRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.dynamic_recycler_view)
                    if (dynamicRecyclerView != null) {
                        missingId = R.id.friend
                        val friend = ViewBindings.findChildViewById<ImageView>(view, R.id.friend)
                        if (friend != null) {
                            missingId = R.id.go_back
                            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
                            if (goBack != null) {
                                missingId = R.id.more
                                if (ViewBindings.findChildViewById<ImageView>(view, R.id.more) != null) {
                                    missingId = R.id.nick_name
                                    val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name)
                                    if (nickName != null) {
                                        missingId = R.id.portrait
                                        val portrait = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait)
                                        if (portrait != null) {
                                            missingId = R.id.roughly_info
                                            val roughlyInfo = ViewBindings.findChildViewById<TextView>(view, R.id.roughly_info)
                                            if (roughlyInfo != null) {
                                                missingId = R.id.sex
                                                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex)
                                                if (sex != null) {
                                                    missingId = R.id.tv_title_name
                                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                                                        // The layout's root must be a LinearLayout, or this
                                                        // cast throws.
                                                        val root = view as LinearLayout
                                                        binding = ListItemBinding2(root, addFriend, age, dynamicRecyclerView,
                                                            friend, goBack, nickName, portrait, roughlyInfo, sex)
                                                        // Both placeholders are bound against the same root
                                                        // LinearLayout.
                                                        placeholderLoadFail = LocationStateBinding.bindFail(root)
                                                        placeholderEmpty = LocationStateBinding.bindEmpty(binding!!.rootView as LinearLayout)
                                                        return binding?.rootView as LinearLayout?
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some required child was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The scroll listener is removed before binding is nulled, because afterwards the RecyclerView
     * can no longer be reached through it.
     */
    override fun onDestroyView() {
        val dynamicView = binding?.contentGroup as RecyclerView?
        dynamicView?.removeOnScrollListener(scrollListener)
        binding = null
        placeholderLoadFail = null
        placeholderEmpty = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener added in onViewCreated is removed in onDestroyView, which also clears the binding.
        val dynamicView = binding?.contentGroup as RecyclerView?
        dynamicView?.removeOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The enter transition stays paused until startPostponedEnterTransition is called.
        postponeEnterTransition()
        placeholderLoadFail?.describeView?.setText(R.string.mini_feed_load_fail)
        placeholderEmpty?.describeView?.setText(R.string.mini_feed_empty)
        // The header image's height is set to the display width in pixels; the !! throws if the
        // fragment has no context.
        binding?.filterImage?.layoutParams = binding?.filterImage?.layoutParams?.apply { height = context?.resources?.displayMetrics?.widthPixels!! }
        // Posted so the task runs after the current UI pass, once the new layout params are in
        // place.
        binding?.filterImage?.post(AvatarLoadTask(this, 0))
        binding?.subtitleView?.text = user?.nickname
        binding?.titleView?.apply {
            val old = user?.birthday
            val now = Calendar.getInstance()
            // 当前日期只能在出生日期之后
            val age = if (old != null && !now.time.before(old)) {
                val yy = now.get(Calendar.YEAR)
                val mm = now.get(Calendar.MONTH)
                val dd = now.get(Calendar.DAY_OF_MONTH)
                // The current year, month and day were read first because this reuses the same
                // Calendar and overwrites them.
                now.time = old
                val birthYear = now.get(Calendar.YEAR)
                val birthMonth = now.get(Calendar.MONTH)
                val birthDay = now.get(Calendar.DAY_OF_MONTH)
                var age = yy - birthYear
                // Age drops by one if this year's birthday has not come yet. With months
                // zero-based, birth month 4, day 20, and today month 2, day 10, 24 years apart,
                // the result is 23; on day 20 of month 4 it stays 24, so the birthday itself
                // counts.
                if (mm <= birthMonth && (mm != birthMonth || dd < birthDay)) {
                    age--
                }
                age
            } else {
                // A null birthday or one later than today shows the ZERO constant.
                Constants.ZERO
            }
            text = age.toString()
        }
        user?.gender?.apply {
            // Any gender value other than BOY gets the girl icon; a null gender leaves the icon
            // untouched.
            if (this.toInt() == Constants.BOY)
                (binding?.badgeLayout as ImageView?)?.setImageResource(R.mipmap.sex_boy)
            else
                (binding?.badgeLayout as ImageView?)?.setImageResource(R.mipmap.sex_girl)
        }
        // The logged-in user is read as JSON from the USER_HELPER preferences; absent JSON gives
        // null.
        val pref = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userJson = pref.getString("USER_KEY", null)
        val currentUser = if (userJson != null) JsonUtils.fromJson(userJson, UserVo::class.java) else null
        // Treated as the user's own profile when both ids match, which includes both being null.
        if (user?.id == currentUser?.id) {
            binding?.imageView?.visibility = View.GONE
            (binding?.iconView as ImageView?)?.visibility = View.GONE
        } else {
            // On someone else's profile imageView is shown, while iconView is hidden in both
            // branches.
            binding?.imageView?.visibility = View.VISIBLE
            (binding?.iconView as ImageView?)?.visibility = View.GONE
        }
        // Observed with viewLifecycleOwner, so the observer is dropped when the view is destroyed
        // and re-added with the next view.
        soloViewModel?.friendLiveData?.observe(viewLifecycleOwner, LiveDataObserver(7, ResultCallback(0, this)))
        soloViewModel?.viewModelScope?.launch(Dispatchers.IO) {
            UserLocationLoader(soloViewModel!!, user, LocationTextCallback(this@SoloFragment)).invoke()
        }
        val dynamicView = binding?.contentGroup as RecyclerView?
        dynamicView?.itemAnimator = null
        dynamicView?.setHasFixedSize(true)
        dynamicView?.layoutManager = LinearLayoutManager(requireContext())
        dynamicView?.adapter = dynamicAdapter
        // A fresh menu is made for each new view, and this fragment receives its actions.
        moreMenu = MiniFeedMoreDialog()
        moreMenu?.actionListener = this@SoloFragment
        dynamicAdapter?.listener = this@SoloFragment
        binding?.imageView?.setOnClickListener(this@SoloFragment)
        (binding?.iconView as ImageView?)?.setOnClickListener(this@SoloFragment)
        (binding?.footerLayout as ImageView?)?.setOnClickListener(this@SoloFragment)
        // Feed pages arrive here, while load state goes to ResultCallback with type 1.
        soloViewModel?.listLiveData?.observe(viewLifecycleOwner, LiveDataObserver(7, CommentLoadCallback(this@SoloFragment)))
        // Added after the adapter and layout manager are set; onDestroyView removes it.
        dynamicView?.addOnScrollListener(scrollListener)
        soloViewModel?.viewModelScope?.launch(Dispatchers.IO) {
            UserFeedLoadTask(soloViewModel!!, user, ResultCallback(1, this@SoloFragment)).load()
        }
        // A second AvatarLoadTask, with mode 1, runs after a delay of THREE_HUNDRED_LONG
        // milliseconds.
        dynamicView?.postDelayed(AvatarLoadTask(this, 1), Constants.THREE_HUNDRED_LONG)
    }

    /**
     * Back is always allowed from this screen.
     */
    override fun canGoBack(): Boolean {
        return true
    }
}
