/*
 * Shows a friend's detail screen and turns its clicks into back, report, delete and blacklist add
 * or remove actions. onCreate reads the friend from the arguments, onCreateView checks the layout
 * view by view, and onViewCreated attaches the listeners and sets the checkbox's first state.
 * Delete takes two steps: the delete region opens a confirm dialog whose listener is this
 * fragment, and onMenuClick then runs the removal. Blacklist and delete work both read the stored
 * user JSON from shared preferences, show the loading dialog, and then launch a task on the
 * activity-scoped FriendViewModel's scope on the IO dispatcher.
 */
package app.talk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.ChatViewModel
import app.city.TomoViewModel
import app.databinding.MultiLayoutBinding
import app.dialog.AffirmDialogFragment
import app.dialog.BlackLoadingDialog
import app.imagecache.CacheViewModel
import app.listener.ChatMenuClickListener
import app.user.task.FriendViewModel
import app.user.task.NewestFriendViewModel
import app.user.task.AddBlacklistAction
import app.user.task.FriendRemover
import app.user.task.RemoveBlacklistTask
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Friend detail screen. Its clicks cover going back, reporting, deleting and toggling the
 * blacklist, and it receives the delete dialog's confirmation through onMenuClick.
 */
class InformationFragment : BaseFragment(), View.OnClickListener, ChatMenuClickListener {
    /**
     * Assigned in onCreateView only once every required view is found; the click listeners attach
     * to its views.
     */
    var binding: MultiLayoutBinding? = null
    var userViewModel: ChatViewModel? = null
    var sharedViewModel: NewestFriendViewModel? = null
    var informationViewModel: FriendViewModel? = null
    var blackListViewModel: TomoViewModel? = null
    var cacheViewModel: CacheViewModel? = null
    /**
     * Friend shown on this screen, read from the KEY_INFORMATION_USER argument and passed to every
     * task.
     */
    var friend: UserFriendVo? = null
    /**
     * Each dialog is created once per fragment and reused on every click; deleteDialog reports its
     * confirmation back through onMenuClick.
     */
    val deleteDialog = AffirmDialogFragment()
    val reportDialog = FriendReportFragment()
    val loadingDialog = BlackLoadingDialog()
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.go_back -> {
                if (allowClick()) returnToMainActivity()
            }

            R.id.report_region -> {
                // Requires both friend and its user to be present; the !! throws otherwise.
                reportDialog.user = friend?.user!!
                reportDialog.showReportDialog(requireSupportFragmentManager())
            }

            R.id.delete_region -> deleteDialog.showAffirmDialog(requireSupportFragmentManager())
            R.id.join_black -> {
                // Shown first so that progress is visible while the task runs off the main thread.
                loadingDialog.showDialog(requireSupportFragmentManager())
                val sharedPreferences =
                    requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                // The user is stored as JSON; when the key is absent, userVo stays null and is
                // passed to the task as null.
                val userStr = sharedPreferences.getString("USER_KEY", null)
                var userVo: UserVo? = null
                userStr?.let { userVo = JsonUtils.fromJson(userStr, UserVo::class.java) }
                (binding?.thirdView as CheckBox?)?.isChecked?.let {
                    if (it) {
                        informationViewModel?.let { viewModel ->
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                // The action object is built and then invoked at once with ().
                                AddBlacklistAction(
                                    viewModel,
                                    userVo,
                                    friend,
                                    BlacklistAddHandler(this@InformationFragment)
                                )()
                            }
                        }
                    } else {
                        informationViewModel?.let { viewModel ->
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                RemoveBlacklistTask(
                                    viewModel,
                                    userVo,
                                    friend,
                                    BlacklistRemoveHandler(this@InformationFragment)
                                )()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reached from deleteDialog's confirmation, because onViewCreated makes this fragment its
     * listener; the View argument is not read.
     */
    override fun onMenuClick(userVo: View?) {
        loadingDialog.showDialog(requireSupportFragmentManager())
        val sharedPreferences =
            requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userStr = sharedPreferences.getString("USER_KEY", null)
        // Uses the same preferences lookup as the blacklist branch; a missing entry leaves user
        // null.
        var user: UserVo? = null
        userStr?.let {
            user = JsonUtils.fromJson(userStr, UserVo::class.java)
        }
        informationViewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                FriendRemover(
                    viewModel,
                    user,
                    friend,
                    FriendRequestResultHandler(this@InformationFragment, user)
                ).execute()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All five view models come from the activity's provider, so they are shared with other
        // fragments of that activity and outlive this fragment.
        userViewModel = ViewModelProvider(requireActivity())[ChatViewModel::class.java]
        informationViewModel = ViewModelProvider(requireActivity())[FriendViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[NewestFriendViewModel::class.java]
        blackListViewModel = ViewModelProvider(requireActivity())[TomoViewModel::class.java]
        cacheViewModel = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
        friend = takeParcelableArgument("KEY_INFORMATION_USER", UserFriendVo::class.java) as UserFriendVo?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_information, container, false)
        // Id of the view checked last, reported when a required view is missing
        var missingId = R.id.delete_region
        // Views are looked up in a fixed order, and each success advances missingId before the
        // next lookup. For example, if join_black is absent, the message names join_black and the
        // later views are never checked.
        val delete = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.delete_region)
        if (delete != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(root, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.join_black
                val black = ViewBindings.findChildViewById<CheckBox>(root, R.id.join_black)
                if (black != null) {
                    missingId = R.id.join_black_region
                    // join_black_region and tv_title_name are only checked for presence; they are
                    // not stored in the binding.
                    if (ViewBindings.findChildViewById<RelativeLayout>(root, R.id.join_black_region) != null) {
                        missingId = R.id.report_region
                        val report = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.report_region)
                        if (report != null) {
                            missingId = R.id.tv_title_name
                            if (ViewBindings.findChildViewById<TextView>(root, R.id.tv_title_name) != null) {
                                binding = MultiLayoutBinding(root as LinearLayout, delete, goBack, black as View, report, 5)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails; binding then stays null and no view is returned.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onClick dispatches on view id, so the order in which listeners are attached does not
        // matter.
        binding?.secondView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)
        binding?.fourthView?.setOnClickListener(this)
        binding?.firstView?.setOnClickListener(this)
        deleteDialog.listener = this
        deleteDialog.message =
            String.format(resources.getString(R.string.dialog_delete_friend_content), friend?.user?.nickname)
        // Setting isChecked from code does not fire the click listener, so this only seeds the
        // state that the next tap flips.
        friend?.let { (binding?.thirdView as CheckBox?)?.isChecked = it.black }
    }
}
