package app.find

import android.Manifest
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.common.TimesVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.talk.AddressVo
import com.telratia.koalas.bean.user.UserVo
import app.base.BaseFragment
import app.listener.DialogCallback
import app.chat.LocationViewModel
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.city.SaveLocationTimes
import app.city.TimesViewModel
import app.feed3.NearUserViewModel
import app.databinding.MultiLayoutBinding
import app.dialog.LocationExplainDialog
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.dialog.ToastDialog
import launcher.LocationPermission
import launcher.ShareLaunchHolder
import app.talk.LocationSuggestionFragment
import app.ui.RechargePayFragment
import app.util.JsonUtils
import app.util.toast
import helper.TimesPrefs
import helper.UserPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Find tab screen: the user toggles the gender filter, picks a location through a permission
 * request, and starts matching. It also takes addresses chosen in the suggestion screen and shows
 * the current place in the address label.
 */
class FindFragment : BaseFragment(), View.OnClickListener, DialogCallback, FragmentResultListener {

    /**
     * Set only in onCreateView and read everywhere through safe calls, so view updates made before
     * the view exists are silently skipped.
     */
    var binding: MultiLayoutBinding? = null
    /**
     * Created in onViewCreated; updateVipState sets its searchType and then shows it.
     */
    var vipDialog: LocationSuggestionFragment? = null

    /**
     * Taken from the matching image's drawable in onCreateView and started on the first
     * start-matching tap.
     */
    var matchAnimation: AnimationDrawable? = null
    var matchViewModel: TimesViewModel? = null
    /**
     * Scoped to the activity rather than this fragment, so its location LiveData and loading state
     * are shared with other fragments of the same activity.
     */
    var locationViewModel: LocationViewModel? = null

    /**
     * Filled in onViewCreated with the launcher, dialogs, context and host; onClick and onPause
     * depend on those fields being set.
     */
    val locationHelper = ShareLaunchHolder()

    /**
     * Set by onFragmentResult; while non-null, matching uses this address instead of the saved or
     * default place.
     */
    var address: AddressVo? = null
    var matchArgs: Bundle? = null

    /**
     * Once true, later start-matching taps show a random toast instead of starting another match.
     */
    var matching = false
    /**
     * Bound to the main looper, so the delayed match message is handled on the UI thread.
     */
    val handler = MatchingHandler(this, Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val importantHintDialog = LocationHintDialog()
        val importantExplainDialog = LocationExplainDialog()
        val nearViewModel = ViewModelProvider(this)[NearUserViewModel::class.java]
        matchViewModel = ViewModelProvider(this)[TimesViewModel::class.java]
        locationViewModel = ViewModelProvider(requireActivity())[LocationViewModel::class.java]

        // Uses this fragment as the lifecycle owner, so results for "REQUEST_SUGGESTION" are only
        // delivered while it is at least started; onDestroy removes the listener.
        parentFragmentManager.setFragmentResultListener("REQUEST_SUGGESTION", this, this)
    }

    /**
     * The title, description and bar views are only checked for presence and are not kept; any
     * absent view aborts creation with an exception instead of returning a partial layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tab_find, container, false)
        // Bind every required child view; the first one missing is reported by its id
        var missingId = R.id.address_layout
        val addressLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.address_layout)
        if (addressLayout != null) {
            missingId = R.id.find_title
            if (ViewBindings.findChildViewById<TextView>(rootView, R.id.find_title) != null) {
                missingId = R.id.gender_option
                val genderOption = ViewBindings.findChildViewById<ImageView>(rootView, R.id.gender_option)
                if (genderOption != null) {
                    missingId = R.id.heart_address
                    val heartAddress = ViewBindings.findChildViewById<TextView>(rootView, R.id.heart_address)
                    if (heartAddress != null) {
                        missingId = R.id.matching_description
                        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.matching_description) != null) {
                            missingId = R.id.matching_image
                            val matchingImage = ViewBindings.findChildViewById<ImageView>(rootView, R.id.matching_image)
                            if (matchingImage != null) {
                                missingId = R.id.start_matching
                                val startMatching = ViewBindings.findChildViewById<TextView>(rootView, R.id.start_matching)
                                if (startMatching != null) {
                                    missingId = R.id.tab_find_bar
                                    if (ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.tab_find_bar) != null) {
                                        // The views are passed by position, so their order must
                                        // match the binding constructor.
                                        binding = MultiLayoutBinding(
                                            rootView as CoordinatorLayout,
                                            addressLayout,
                                            genderOption,
                                            heartAddress,
                                            matchingImage,
                                            startMatching
                                        )
                                        // The cast throws ClassCastException unless the matching
                                        // image's drawable is an animation-list.
                                        matchAnimation = matchingImage.drawable as AnimationDrawable
                                        return binding?.rootGroup
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:id/name" form, which names the missing view in
        // the exception.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the parent manager keeps no listener for a
        // destroyed fragment.
        parentFragmentManager.clearFragmentResultListener("REQUEST_SUGGESTION")
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // S_V2 is API 32, so the type-safe getParcelable overload is used from API 33 upward and
        // the deprecated one below that.
        val what = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            result.getParcelable<AddressVo>("KEY_ADDRESS_OBJECT", AddressVo::class.java)
        } else {
            @Suppress("DEPRECATION")
            result.getParcelable("KEY_ADDRESS_OBJECT")
        }
        // A result with no address leaves both the stored address and the label unchanged.
        if (what != null) {
            address = what
            (binding?.fourthView as TextView?)?.text = what.name
        }
    }

    override fun onPause() {
        super.onPause()
        val hintDialog = locationHelper.options
        // Dismisses the hint dialog only if it is actually showing, so it does not stay on screen
        // while the fragment is paused.
        if (hintDialog?.dialog?.isShowing == true) {
            locationHelper.options?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val helper = locationHelper
        helper.fragmentManager = requireActivity().supportFragmentManager
        helper.context = requireActivity().applicationContext
        helper.listener = ManualDialog()
        helper.options = LocationHintDialog()
        // The launcher is registered here, before the fragment starts, as the Activity Result API
        // requires; its callback goes through onPermissionsResult below.
        helper.launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result -> helper.onPermissionsResult(this, result) }
        helper.host = this

        val settings = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // With nothing stored the filter defaults to GIRL; a selected gender view stands for BOY,
        // matching the toggle in onClick.
        val genderKey = settings.getInt("FIND_GENDER_KEY", Constants.GIRL)
        binding?.secondView?.isSelected = genderKey != Constants.GIRL
        vipDialog = LocationSuggestionFragment()

        binding?.secondView?.setOnClickListener(this)
        binding?.firstView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)

        // Shows the stored place at once, before any location update arrives.
        showLocation()
        // Both observers watch the same LiveData: this one updates the label, and the second hands
        // each value to ResultHandler with the code 14.
        locationViewModel?.locationLiveData?.observe(viewLifecycleOwner) { onLocationChanged(it as LocationBean?) }
        locationViewModel?.locationLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this, 14)))
    }

    private fun onLocationChanged(location: LocationBean?) {
        // Loading is hidden even for a null location, which ends the spinner started in
        // updateVipState.
        locationViewModel?.hideLoading()
        if (location == null) return
        (binding?.fourthView as TextView?)?.text = location.city?.let { city -> "$city${Constants.SPACE}${location.district}" }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gender_option -> {
                // The !! throws if the binding or gender view is gone. For example, an unselected
                // view becomes selected and BOY is stored.
                val selected = !binding?.secondView?.isSelected!!
                val gender = if (selected) Constants.BOY else Constants.GIRL
                requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    .edit().putInt("FIND_GENDER_KEY", gender).commit()
                binding?.secondView?.isSelected = selected
            }

            R.id.address_layout -> {
                val helper = locationHelper
                // Requests fine and coarse location; the answer reaches onPermissionResult through
                // the launcher callback.
                helper.launcher?.launch(
                    arrayOf(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                )
                val helperContext = helper.context
                // While SHOW_KEY is true or unset, the explanation dialog is shown alongside the
                // system permission prompt.
                if (helperContext!!.getSharedPreferences("LOCATION_HELPER", Context.MODE_PRIVATE)
                        .getBoolean("SHOW_KEY", true)
                ) {
                    helper.listener?.setManual(helper.context!!.getString(R.string.location_explain))
                    helper.listener?.showManual(helper.fragmentManager!!)
                }
            }

            R.id.start_matching -> {
                if (!matching) {
                    matching = true
                    matchAnimation?.start()
                    // With no picked address, the place comes from the USER_PLACE_KEY JSON or,
                    // failing that, the default constants. A picked address also carries its name
                    // into the six-argument LocationBean.
                    matchArgs = if (address == null) {
                        val settings = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        val postDefault = settings.getString("USER_PLACE_KEY", null)
                        val place = if (postDefault == null) {
                            LocationBean(Constants.DEFAULT_PROVINCE, Constants.DEFAULT_CITY, Constants.DEFAULT_DISTRICT, Constants.DEFAULT_LNG, Constants.DEFAULT_LAT)
                        } else {
                            JsonUtils.fromJson(postDefault, LocationBean::class.java)
                        }
                        bundleOf("KEY_MATCHED_OBJECT" to place)
                    } else {
                        val bean = address?.let {
                            LocationBean(it.province, it.city, it.district, it.name, it.lng, it.lat)
                        }
                        bundleOf("KEY_MATCHED_OBJECT" to bean)
                    }
                    // A what of ZERO with the bundle as obj reaches the handler 1000 ms later,
                    // giving the animation time to run.
                    val message = Message().apply {
                        what = Constants.ZERO
                        obj = matchArgs
                    }
                    handler.sendMessageDelayed(message, 1000)
                } else {
                    // nextInt(1, 4) yields 1, 2 or 3, so fish_item needs at least four entries to
                    // avoid an index error.
                    val fish = Random.nextInt(1, 4)
                    val array = resources.getStringArray(R.array.fish_item)
                    val string = array[fish]
                    val manager = requireActivity().supportFragmentManager
                    val toast = ToastDialog()
                    toast.message = string
                    toast.gravity = 1
                    // Queues a ZERO message on the toast's own handler 2000 ms ahead, before the
                    // dialog is shown.
                    toast.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000)
                    toast.show(manager, "TOAST_DIALOG_FRAGMENT")
                }
            }
        }
    }

    /**
     * A stored virtual place takes priority over the user's real location; if the chosen bean has
     * no city, the label is set to null.
     */
    fun showLocation() {
        val settings = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val virtualHelper = settings.getString("VIRTUAL_PLACE_KEY", null)
        val virtualBean = virtualHelper?.let {
            JsonUtils.fromJson(it, LocationBean::class.java)
        }
        if (virtualBean != null) {
            (binding?.fourthView as TextView?)?.text = virtualBean.city?.let { city -> "$city${Constants.SPACE}${virtualBean.district}" }
        } else {
            val actualBean = UserPrefs.getUserLocation(requireContext())
            (binding?.fourthView as TextView?)?.text = actualBean?.city?.let { city -> "$city${Constants.SPACE}${actualBean.district}" }
        }
    }

    /**
     * Keeps a per-day counter of granted location requests. With the default quota of 5, a first
     * request saves {today, 1}, and stored counts 1 to 5 pass and rise to 6. Once the count is 6
     * it is over the quota, and only a qualifying VIP gets through.
     */
    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (granted) {
            val date = Date()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // The date is compared as a string, so any stored day other than today restarts the
            // count at one.
            val dateMarker = dateFormat.format(date)
            val settings = requireContext().getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
            val timesDefault = settings.getInt("KEY_LOCATION_QUOTA", 5)
            val dailyHelper = settings.getString("KEY_LOCATION_TIMES", null)
            val daily = dailyHelper?.let {
                JsonUtils.fromJson(it, TimesVo::class.java)
            }
            if (daily == null) {
                val times = TimesVo(dateMarker, Constants.ONE)
                TimesPrefs.saveLocationTimes(requireContext(), times)
            } else if (daily.dateMark == dateMarker) {
                if (daily.times > timesDefault) {
                    val vipTimes = requireContext().getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
                    val vipHelper = vipTimes.getString("KEY_VIP", null)
                    val currentVip = vipHelper?.let {
                        JsonUtils.fromJson(it, UserVipVo::class.java)
                    }
                    // A VIP whose vipTime is still ahead and whose rechargeType is at least THREE
                    // skips the counter and the server save, and goes straight to the location
                    // search.
                    if (currentVip != null && currentVip.vipTime.time > System.currentTimeMillis() && currentVip.rechargeType >= Constants.THREE) {
                        updateVipState()
                        return
                    } else {
                        val open = requireContext().getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
                            .getBoolean("KEY_OPEN_RECHARGE", false)
                        val openFrom = requireContext().getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
                            .getBoolean("KEY_OPEN_RECHARGE", false)
                        val userObject = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        val userHelper = userObject.getString("USER_KEY", null)
                        val userId = userHelper?.let {
                            JsonUtils.fromJson(it, UserVo::class.java)
                        }?.id ?: 0L
                        // Uses the non-short-circuit and/or, so every flag is evaluated. The pay
                        // screen opens only when the stored user id is not 20025 and either
                        // recharge flag is set; a missing user reads as id 0. Otherwise the
                        // over-quota toast appears.
                        if (!(userId == 20025L) and (open or openFrom)) {
                            val manager = activity?.supportFragmentManager
                            val transaction = manager?.beginTransaction()
                            transaction?.setCustomAnimations(
                                R.anim.slide_right_in,
                                R.anim.slide_left_out,
                                R.anim.slide_left_in,
                                R.anim.slide_right_out
                            )
                            // Added to the back stack, so pressing back closes the pay screen and
                            // returns here.
                            transaction?.add(R.id.main_fragment_container, RechargePayFragment(), "MINE_PAY_FRAGMENT")
                            transaction?.addToBackStack("MINE_PAY_FRAGMENT")
                            transaction?.commit()
                        } else requireActivity().toast(R.string.over_quota)
                        return
                    }
                }
                // Increments the counter of the same parsed object, which is then saved in place.
                daily.times++
                TimesPrefs.saveLocationTimes(requireContext(), daily)
            } else {
                val newTimes = TimesVo(dateMarker, Constants.ONE)
                TimesPrefs.saveLocationTimes(requireContext(), newTimes)
            }
            // The server-side save runs on the IO dispatcher inside the view model's scope, after
            // the local counter is already stored.
            matchViewModel?.let { viewModel ->
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.SaveLocationTimes()
                }
            }
            updateVipState()
        } else {
            // A refusal only ends the loading state; the settings dialog is shown by
            // onPermissionsResult.
            locationViewModel?.hideLoading()
        }
    }

    /**
     * Starts location updates and shows loading, which onLocationChanged later hides. Then it
     * opens the suggestion dialog.
     */
    fun updateVipState() {
        locationViewModel?.startLocationUpdates()
        locationViewModel?.showLoading()
        val settings = requireContext().getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        val vipHelper = settings.getString("KEY_VIP", null)
        val vipBean = vipHelper?.let {
            JsonUtils.fromJson(it, UserVipVo::class.java)
        }
        // The threshold here is FOUR, higher than the THREE used for the quota bypass. A VIP with
        // rechargeType 3 skips the quota but still gets searchType 1.
        vipDialog?.searchType = if (vipBean != null && vipBean.vipTime.time > System.currentTimeMillis() && vipBean.rechargeType >= Constants.FOUR) {
            2
        } else 1
        vipDialog?.showSuggestions(parentFragmentManager)
    }
}

/**
 * Hands the location permission answer to the holder's host: either precise or approximate
 * location counts as granted. A refusal also shows the options dialog that leads to the system
 * settings.
 */
private fun ShareLaunchHolder.onPermissionsResult(fragment: FindFragment, result: Map<String, Boolean>) {
    // A permission missing from the map reads as null, which is not true, so it counts as refused.
    val granted = result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
        result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
    if (!granted) {
        // Falls back to the fragment's parent manager when the holder has no fragment manager set.
        options?.show(fragmentManager ?: fragment.parentFragmentManager, "HINT_FIND_TAG")
    }
    (host ?: fragment).onPermissionResult(LocationPermission.PERMISSION_REQUEST_CODE, granted)
}
