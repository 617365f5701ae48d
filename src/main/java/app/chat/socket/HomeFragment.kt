/*
 * Hosts the main screen: a bottom navigation bar that switches among four tab fragments, a chat
 * socket, and a set of startup data loads. onCreate gets the view models, builds the socket from
 * the stored user's id, registers one listener per event, and creates the tab fragments. Most view
 * models are shared with the activity; three are scoped to this fragment. onViewCreated selects
 * the first tab, connects the socket, ties tab badges and dialogs to LiveData, and launches
 * background jobs, many of them guarded by boolean flags in the ONLY_RUN_HELPER preferences.
 * onDestroy stops location updates and releases the socket through the shared static
 * ToastUtils.socket.
 */
package app.chat.socket

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.callback.ChatTabFragment
import app.callback2.SquareTabFragment
import app.chat.ChatViewModel
import app.chat.AvatarUploadCallback
import app.chat.FriendSyncJob
import app.chat.LocationViewModel
import app.chat.MediaCleanupTask
import app.chat.ResultHandler
import app.chat.UserCodeSyncJob
import app.city.CityFinderViewModel
import app.city.LoadJoinTimesLambda
import app.city.LoadLocationTimes
import app.city.LogoutUser
import app.city.syncDistricts
import app.city.TimesViewModel
import app.city.TomoViewModel
import app.dialog.ForceDialog
import app.feed3.MediaViewModel
import app.find.FindFragment
import app.listener.ForceDialogListener
import app.login.LoginFragment
import app.login.YouthModeDialogFragment
import app.ui.MineFragment
import app.user.task.FetchUserVip
import app.user.task.FriendViewModel
import app.user.task.LoadRechargeTypesCoroutine
import app.user.task.MiniFeedViewModel
import app.user.task.NewestFriendViewModel
import app.user.task.RecommendQueryTask
import app.user.task.VipViewModel
import app.util.JsonUtils
import app.util.ToastUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

class HomeFragment : BaseFragment(), NavigationBarView.OnItemSelectedListener, ForceDialogListener {

    /**
     * Shared with the activity; onDestroy unregisters its location listener.
     */
    private var locationModel: LocationViewModel? = null
    private var initialized = false
    var mainModel: ChatViewModel? = null
    var unreadModel: NewestFriendViewModel? = null
    var profileModel: FriendViewModel? = null
    var settingsModel: TomoViewModel? = null
    private var recommendModel: MiniFeedViewModel? = null
    private var accountModel: VipViewModel? = null
    var sessionModel: TimesViewModel? = null
    private var districtModel: CityFinderViewModel? = null
    var chatModel: app.imagecache.ChatViewModel? = null

    private lateinit var squareFragment: SquareTabFragment
    private lateinit var findFragment: FindFragment
    private lateinit var chatFragment: ChatTabFragment
    private lateinit var mineFragment: MineFragment

    /**
     * Starts as a bare placeholder, so the first switchFragment call has a current fragment to
     * hide before the square tab replaces it.
     */
    private var currentFragment: Fragment = Fragment()

    /**
     * Created once per fragment instance and reused for every ban notice; its text and listener
     * are set just before each showing.
     */
    private val helper = ForceDialog()
    private val youthModeDialog = YouthModeDialogFragment()


    /// Shows the login screen on top of the main container
    fun showLogin() {
        // Runs before the login screen is built, so the login starts with no user code from the
        // previous session.
        clearUserCode()
        // ForceDialog never dismisses itself; it would cover the login.
        helper.dismiss()
        val loginFragment = LoginFragment()
        // Uses the activity-level manager, not childFragmentManager, so the login covers the whole
        // main container rather than only the tab area.
        val transaction = requireSupportFragmentManager().beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out
        )
        // The LOGIN_FRAGMENT tag is the one onViewCreated looks up at its end to remove a login
        // that is still attached.
        transaction.add(R.id.main_fragment_container, loginFragment, "LOGIN_FRAGMENT")
        // The back-stack entry lets Back pop the login, which plays the third and fourth
        // animations above as the pop-enter and pop-exit pair.
        transaction.addToBackStack("LOGIN_FRAGMENT")
        transaction.commit()
    }



    /**
     * Shows one tab and hides the previous one inside a single transaction. Selecting the tab that
     * is already current begins a transaction that is never committed, so nothing changes.
     */
    private fun switchFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        if (currentFragment != fragment) {
            transaction.hide(currentFragment)
            // currentFragment is updated before the commit, so onNavigationItemSelected sees the
            // new tab at once.
            currentFragment = fragment

            // A tab fragment is added only the first time it is shown; after that it is only
            // shown, so its state survives tab switches.
            if (!fragment.isAdded) {
                // commitNow applies the change synchronously, so the fragment is attached before
                // onStart is called on the next line.
                transaction
                    .add(R.id.main_nav_host_fragment, fragment)
                    .show(fragment)
                    .commitNow()
                fragment.onStart()
            } else {
                transaction
                    .show(fragment)
                    .commitNow()
                fragment.onStart()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().window.navigationBarColor = resources.getColor(R.color.color_bottom_navigation , null)
        try {
            // These models come from the activity's store and so outlive this fragment; the
            // fragment-scoped ones further down are cleared with it.
            locationModel = ViewModelProvider(requireActivity()).get(LocationViewModel::class.java)
            mainModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
            unreadModel = ViewModelProvider(requireActivity()).get(NewestFriendViewModel::class.java)
            profileModel = ViewModelProvider(requireActivity()).get(FriendViewModel::class.java)
            settingsModel = ViewModelProvider(requireActivity()).get(TomoViewModel::class.java)

            // The result is discarded; the call only creates or retrieves the fragment-scoped
            // MediaViewModel.
            ViewModelProvider(this).get(MediaViewModel::class.java)
            recommendModel = ViewModelProvider(this).get(MiniFeedViewModel::class.java)
            accountModel = ViewModelProvider(this).get(VipViewModel::class.java)
            sessionModel = ViewModelProvider(requireActivity()).get(TimesViewModel::class.java)
            districtModel =
                ViewModelProvider(requireActivity()).get(CityFinderViewModel::class.java)
            chatModel = ViewModelProvider(requireActivity()).get(app.imagecache.ChatViewModel::class.java)

            // Reads the signed-in user that the app stores as JSON; with no entry, user stays
            // null.
            val userJson = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getString("USER_KEY", null)

            val user = if (userJson != null) {
                JsonUtils.fromJson(userJson, UserVo::class.java)
            } else null


            val options = IO.Options().apply {
                // WebSocket is tried first, and long polling is the fallback transport.
                transports = arrayOf("websocket", "polling")
            }
            // The user's id is passed to the server as the token query parameter on the socket
            // URL.
            val url = Constants.CHAT_SERVER_URL + "/?token=" + user?.id
            // The socket is kept in a static field so disconnectSocket can reach it; IO.socket
            // only builds it, and it connects once the listeners below are registered.
            ToastUtils.socket = IO.socket(url, options)
            // SocketEventListener's index n handles the n-th event of this list, the same events
            // disconnectSocket switches off.
            listOf(
                "connect", Constants.UNREAD_LOOKER_TO_USER, Constants.LOOKER_TO_USER,
                Constants.UNREAD_LOOKER_TO_USER_ANCHOR, Constants.LOOKER_TO_USER_ANCHOR,
                Constants.UNREAD_ADD_FRIEND, Constants.ADD_FRIEND, Constants.UNREAD_AGREE_FRIEND,
                Constants.AGREE_FRIEND, Constants.UNREAD_CHAT_ANDROID, Constants.CHAT_ANDROID
            ).forEachIndexed { index, event -> ToastUtils.socket.on(event, SocketEventListener(this, index)) }

            // Observed with the activity as owner, so this observer lasts as long as the activity,
            // not the fragment's view.
            mainModel?.appHelper?.observe(requireActivity(), LiveDataObserver {

            })

            // The four tabs are created here but attached lazily by switchFragment.
            squareFragment = SquareTabFragment()
            findFragment = FindFragment()
            chatFragment = ChatTabFragment()
            mineFragment = MineFragment()
        } catch (e: URISyntaxException) {
            // IO.socket throws URISyntaxException for a malformed URL; the exception is rethrown
            // unchecked, so fragment creation fails at this point.
            throw RuntimeException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        val root = view as ConstraintLayout
        // Both child views must be present in the layout
        var missingId = R.id.main_bottom_navigation
        if (ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.main_bottom_navigation) != null) {
            missingId = R.id.main_nav_host_fragment
            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.main_nav_host_fragment) != null) {
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates that the activity-scoped LocationManager keeps delivering to
        // this model's listener; otherwise they would continue after the fragment is gone.
        locationModel?.let { it.locationManager!!.removeUpdates(it.locationListener) }
        // Runs after super.onDestroy, while context is usually still non-null, which each step of
        // disconnectSocket requires.
        disconnectSocket()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.tab_square -> {
                // Tapping the square tab while it is already shown asks its location fragment for
                // a fresh location; switchFragment then does nothing for the same fragment.
                if (currentFragment == squareFragment) squareFragment.locationFragment?.requestLocation()
                switchFragment(squareFragment)
                // Returning true makes the navigation bar show the item as selected; the else
                // branch returns false, which leaves the selection unchanged.
                return true
            }

            R.id.tab_find -> {
                switchFragment(findFragment)
                return true
            }

            R.id.tab_chat -> {
                switchFragment(chatFragment)
                return true
            }

            R.id.tab_mine -> {
                switchFragment(mineFragment)
                return true
            }

            else -> return false
        }
    }

    /// This Home Fragment Return True
    override fun canGoBack(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navigationView = view.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        // The listener must be set before selectedItemId below, because setting selectedItemId
        // invokes it and so shows the square tab through switchFragment.
        navigationView.setOnItemSelectedListener(this)



        navigationView.selectedItemId = R.id.tab_square


        // Starts reading the chat list from the local tables.
        mainModel?.refreshChatList()
        // Connected only once the chat list is read from the local tables, so the chats handed
        // over on connect are not lost under that first read.
        ToastUtils.socket.connect()

        mainModel?.chatListLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver {
                // The badge is created on first use; it shows the model's unreadCount only when
                // that count exceeds Constants.ZERO and is hidden otherwise.
                navigationView.getOrCreateBadge(R.id.tab_chat).apply {
                    number = mainModel?.unreadCount ?: 0
                    isVisible = number > Constants.ZERO
                }
            }
        )

        // This LiveData only triggers the update; the number itself comes from mainModel's
        // unreadFriend.
        unreadModel?.lazyValue?.observe(viewLifecycleOwner, LiveDataObserver {
            navigationView.getOrCreateBadge(R.id.tab_mine).apply {
                number = mainModel?.unreadFriend ?: 0
                isVisible = number > Constants.ZERO
            }
        })


        // Errors are handed to ResultHandler, which receives the navigation view.
        mainModel?.errorLiveData?.observe(viewLifecycleOwner,
            LiveDataObserver(ResultHandler(navigationView, 8)))


        sessionModel?.statusLiveData?.observe(viewLifecycleOwner, LiveDataObserver {
            // The login's ban rule: an unban time at or after the server's nowTime shows the
            // notice, whose tap leads to the login screen. It is only for the user stored on this
            // device; the activity-scoped value may still hold an account that has signed out.
            val user = it as? UserVo
            val unbanTime = user?.unbanTime
            if (user != null && unbanTime != null && unbanTime.time >= user.nowTime.time &&
                    user.id == UserPrefs.getUser(requireContext())?.id) {
                val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault())
                // The listener is set before each showing, so the dialog's callback reaches this
                // fragment's ForceDialogListener implementation.
                helper.listener = this
                // The formatted unban time fills the placeholder in the ban_inform string.
                helper.hintText = java.lang.String.format(getString(R.string.ban_inform), formatter.format(unbanTime))
                helper.showDialog(requireSupportFragmentManager())
            }
        })

        locationModel?.loading?.observe(viewLifecycleOwner, LiveDataObserver {

        })

        sessionModel?.listLiveData?.observe(viewLifecycleOwner, LiveDataObserver {

        })

        // postValue is used so this can run off the main thread; the value is true or false from
        // the stored user's password, or null when no user or password is stored.
        sessionModel?.apply {
            passwordLiveData.postValue(
                getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    .getString("USER_KEY", null)
                    ?.let { JsonUtils.fromJson(it, UserVo::class.java) }?.password?.isNotBlank()
            )
        }

        // A null value matches neither branch, so the dialog is left as it is. Example: a stored
        // password of "" posts false, which dismisses a showing dialog.
        sessionModel?.passwordLiveData?.observe(viewLifecycleOwner, LiveDataObserver {
            // A youth-mode password locks the app behind the youth dialog; clearing it lifts the lock.
            if (it == true) youthModeDialog.showPortrait(requireSupportFragmentManager())
            else if (it == false && youthModeDialog.isShowing) youthModeDialog.dismiss()
        })

        // The user is read again here and shared by every job launched below.
        val userJson = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            .getString("USER_KEY", null)

        val user = if (userJson != null) {
            JsonUtils.fromJson(userJson, UserVo::class.java)
        } else null

        districtModel?.apply {
            // Districts are synced when the DISTRICTS_KEY flag is not yet set, or when the local
            // city storage is empty even though the flag is set.
            val notEmpty = cityStorage.count > Constants.ZERO
            if (!getApplication<Application>().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                ).getBoolean("DISTRICTS_KEY", false) || !notEmpty
            ) {
                viewModelScope.launch(Dispatchers.IO) {
                    // The sync starts with fresh references holding 1 and Long.MAX_VALUE.
                    syncDistricts(this@apply, Ref.IntRef().apply { element = 1 }, Ref.LongRef().apply { element = Long.MAX_VALUE })
                }
            }
        }

        mainModel?.apply {
            // The friend data is rebuilt when the FRIEND_ALL_KEY flag is unset, when the friend
            // storage is empty, or when no EMPLOYEE_ID_KEY has been saved (it still equals
            // Constants.LONG_ZERO).
            val notEmpty = friendStorage.count > Constants.ZERO
            if (!getApplication<Application>().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                ).getBoolean("FRIEND_ALL_KEY", false) || !notEmpty

                ||
                getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getLong("EMPLOYEE_ID_KEY", Constants.LONG_ZERO) == Constants.LONG_ZERO
            ) {
                // The table is cleared on the calling thread before either job starts, so neither
                // job sees the old rows.
                friendStorage.clear()
                // The two launches run concurrently on the IO dispatcher, and the code does not
                // order them relative to each other.
                viewModelScope.launch(Dispatchers.IO) {
                    AvatarUploadCallback(this@apply).run()
                }

                viewModelScope.launch(Dispatchers.IO) {
                    FriendSyncJob(
                        viewModel = this@apply,
                        user = user).run()
                }
            }
        }
        // The user-code sync depends only on its flag, not on whether any storage is empty.
        mainModel?.let { model ->
            if (!model.getApplication<Application>().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                ).getBoolean("USER_CODE_KEY", false)
            ) {
                model.viewModelScope.launch(Dispatchers.IO) {
                    UserCodeSyncJob(model,
                        user = user).run()
                }
            }
        }

        // The join-times, location-times and recommendation loads are each skipped once their own
        // flag is set.
        if (!requireContext().getSharedPreferences(
                "ONLY_RUN_HELPER",
                Context.MODE_PRIVATE
            ).getBoolean("JOIN_TIMES_KEY", false)
        ) {
            sessionModel?.viewModelScope?.launch(
                Dispatchers.IO
            ) {
               // The non-null assertion holds here because launch is reached only through
               // sessionModel?.
               LoadJoinTimesLambda(
                   viewModel = sessionModel!!,
                   user = user
               )()
            }
        }

        if (!requireContext().getSharedPreferences(
                "ONLY_RUN_HELPER",
                Context.MODE_PRIVATE
            ).getBoolean("LOCATION_TIMES_KEY", false)
        ) {
            sessionModel?.viewModelScope?.launch(
                Dispatchers.IO
            ) {
               sessionModel!!.LoadLocationTimes(
                   user = user
               )
            }
        }

        if (!requireContext().getSharedPreferences(
                "ONLY_RUN_HELPER",
                Context.MODE_PRIVATE
            ).getBoolean("RECOMMEND_KEY", false)
        ) {
            recommendModel?.viewModelScope?.launch(Dispatchers.IO) {
                RecommendQueryTask(recommendModel!!, user)()
            }
        }

        // The VIP status and the recharge types have no flag and are launched on each view
        // creation.
        accountModel?.viewModelScope?.launch(
            Dispatchers.IO
        ) {
            FetchUserVip(accountModel!!, user)()
        }

        accountModel?.viewModelScope?.launch(
            Dispatchers.IO
        ) {
            LoadRechargeTypesCoroutine(accountModel!!)
        }

        // Skipped when no user is stored or the stored user has no id; the logout check below
        // likewise runs only for a stored user with an id.
        user?.id?.let { sessionModel?.loadRecord(it) }

        // Media cleanup is also launched on each view creation, with no flag.
        mainModel?.viewModelScope?.launch(
            Dispatchers.IO
        ) {
            MediaCleanupTask(mainModel!!).run()
        }



        // The logout request is sent only when the stored user is marked logout and has an id.
        if (user != null && user.logout && user.id != null) {
            sessionModel?.let { model ->
                val userId = user.id!!
                // The callback receives the stored user and this fragment.
                val callback = DispatchCallback(0, user, this)
                model.viewModelScope.launch(
                    Dispatchers.IO
                ) {
                    model.LogoutUser(
                        userId = userId,
                        callback = callback
                    )
                }
            }
        }

        // Remove the login fragment if it is still attached
        requireActivity().supportFragmentManager.findFragmentByTag("LOGIN_FRAGMENT")?.let { f ->
            requireActivity().supportFragmentManager.beginTransaction().remove(f).commit()
        }
    }

    /**
     * Switches off each event that onCreate registered, plus connect_error and USER_TO_LOOKER.
     * Each step runs only while the fragment still has a context; with none, the socket keeps its
     * connection and listeners.
     */
    private fun disconnectSocket() {
        context?.let {
            // Disconnecting comes first, so no event reaches a listener while the others are being
            // removed.
            ToastUtils.socket.disconnect()
        }
        context?.let {
            ToastUtils.socket.off("connect")
        }
        context?.let {
            ToastUtils.socket.off("connect_error")
        }
        context?.let {
            ToastUtils.socket.off(Constants.CHAT_ANDROID)
        }
        context?.let {
            ToastUtils.socket.off(Constants.AGREE_FRIEND)
        }
        context?.let {
            ToastUtils.socket.off(Constants.ADD_FRIEND)
        }
        context?.let {
            ToastUtils.socket.off(Constants.USER_TO_LOOKER)
        }
        context?.let {
            ToastUtils.socket.off(Constants.LOOKER_TO_USER)
        }
        context?.let {
            ToastUtils.socket.off(Constants.LOOKER_TO_USER_ANCHOR)
        }
        context?.let {
            ToastUtils.socket.off(Constants.UNREAD_CHAT_ANDROID)
        }
        context?.let {
            ToastUtils.socket.off(Constants.UNREAD_AGREE_FRIEND)
        }
        context?.let {
            ToastUtils.socket.off(Constants.UNREAD_ADD_FRIEND)
        }
        context?.let {
            ToastUtils.socket.off(Constants.UNREAD_LOOKER_TO_USER)
        }
        context?.let {
            ToastUtils.socket.off(Constants.UNREAD_LOOKER_TO_USER_ANCHOR)
        }
    }
}
