/*
 * Runs a settings screen whose rows push sub-screens, pick recommend and talk districts, set or
 * clear a virtual location, log out or quit, and open youth dialogs. onCreateView builds the
 * binding, and onViewCreated wires clicks, observers and the permission helper. onViewCreated then
 * restores saved districts, the virtual place and VIP-gated rows from SharedPreferences. Choices
 * made in child screens come back through onFragmentResult, which writes them to the same
 * preference files that onViewCreated and onClick read. A location click sets virtualMode before
 * asking for permission, and onPermissionResult reads that flag to decide whether the suggestion
 * sheet opens as well.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.LocationViewModel
import app.chat.socket.LiveDataObserver
import app.city.TimesViewModel
import app.databinding.KeyboardPanelBinding2
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.listener.DialogCallback
import app.login.LoginFragment
import app.login.YouthCloseDialogFragment
import app.talk.LocationSuggestionFragment
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.talk.AddressVo
import launcher.VirtualLocationPermission

/**
 * Each interface is served here: View.OnClickListener for every wired row, DialogCallback for the
 * permission helper's onPermissionResult, and FragmentResultListener for both request keys
 * registered in onCreate.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener, DialogCallback, FragmentResultListener {

    /**
     * Created in onCreate and shown from onPermissionResult only when a permission grant follows a
     * virtual-location click.
     */
    var districtSyncer: LocationSuggestionFragment? = null
    /**
     * Null until onCreateView succeeds; every access uses a safe call, so code that runs before
     * then does nothing to the views.
     */
    var binding: KeyboardPanelBinding2? = null
    /**
     * Activity-scoped source of the version-check result and password LiveData observed in
     * onViewCreated.
     */
    var appViewModel: TimesViewModel? = null
    /**
     * Activity-scoped, so location values pushed here from onFragmentResult reach other screens of
     * the same activity.
     */
    var locationViewModel: LocationViewModel? = null
    /**
     * Needs its fragment manager, context, dialogs, launcher and callback set in onViewCreated
     * before onClick calls requestPermissions.
     */
    val permissionHelper = VirtualLocationPermission()

    /**
     * Dispatches on the clicked view's id; a null view or an id outside these cases falls through
     * the when and does nothing.
     */
    override fun onClick(view: View?) {
        if (!allowClick()) {
            return
        }
        when (view?.id) {
            R.id.go_back -> {
                returnToMainActivity()
            }
            R.id.about_region -> {
                // Screens are added on top instead of replacing this one, and the back-stack entry
                // lets Back pop them; the last two animations play on that pop.
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, AboutFragment(), "ABOUT_FRAGMENT")
                    addToBackStack("ABOUT_FRAGMENT")
                }
            }
            R.id.blacklist_region -> {
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, BlacklistFragment(), "BLACKLIST_FRAGMENT")
                    addToBackStack("BLACKLIST_FRAGMENT")
                }
            }
            R.id.talk_region -> {
                val storage = requireContext().getSharedPreferences(
                    "DATA_HELPER", Context.MODE_PRIVATE
                )
                // Reads the last saved talk district so the picker opens with it; a missing key
                // gives null, which createArguments turns into an empty type-2 district.
                val content = storage.getString("TALK_DISTRICT_KEY", null)
                val district = if (content != null) {
                    JsonUtils.fromJson(content, CityDistrictVo::class.java)
                } else {
                    null
                }
                val fragment = CityDistrictFragment()
                // Type 2 marks talk: onFragmentResult saves a type-2 result under
                // TALK_DISTRICT_KEY, and showRegion puts it in subtitle.
                fragment.arguments = createArguments(2, district)
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, fragment, "CITY_DISTRICT_FRAGMENT")
                    addToBackStack("CITY_DISTRICT_FRAGMENT")
                }
            }
            R.id.recommend_region -> {
                val storage = requireContext().getSharedPreferences(
                    "DATA_HELPER", Context.MODE_PRIVATE
                )
                // Same flow as the talk row, but with RECOMMEND_DISTRICT_KEY.
                val content = storage.getString("RECOMMEND_DISTRICT_KEY", null)
                val district = if (content != null) {
                    JsonUtils.fromJson(content, CityDistrictVo::class.java)
                } else {
                    null
                }
                val fragment = CityDistrictFragment()
                // Type 1 marks recommend, matched by RECOMMEND_DISTRICT_KEY in onFragmentResult
                // and by title in showRegion.
                fragment.arguments = createArguments(1, district)
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, fragment, "CITY_DISTRICT_FRAGMENT")
                    addToBackStack("CITY_DISTRICT_FRAGMENT")
                }
            }
            R.id.virtual_region -> {
                // The flag is set before the permission request so onPermissionResult sees the mode
                // chosen by this click.
                virtualMode = true
                permissionHelper.requestPermissions()
            }
            R.id.virtual_clear -> {
                // Clearing drops the saved virtual place and its label, then asks for permission
                // again with virtualMode false, so a grant restarts ordinary location updates
                // without opening suggestions.
                binding?.note?.text = Constants.NULL_STRING
                val preferences = requireContext().getSharedPreferences(
                    "USER_HELPER", Context.MODE_PRIVATE
                )
                preferences.edit().remove("VIRTUAL_PLACE_KEY").apply()
                binding?.caption?.visibility = View.GONE
                virtualMode = false
                permissionHelper.requestPermissions()
            }
            R.id.over_region -> {
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, LogoutFragment(), "LOGOUT_FRAGMENT")
                    addToBackStack("LOGOUT_FRAGMENT")
                }
            }
            R.id.quit_region -> {
                // The stored user code is cleared and popToRoot runs before LoginFragment is added
                // with its own back-stack entry.
                clearUserCode()
                popToRoot()
                val loginFragment = LoginFragment()
                activity?.supportFragmentManager?.commit {
                    setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, loginFragment, "LOGIN_FRAGMENT")
                    addToBackStack("LOGIN_FRAGMENT")
                }
            }
            R.id.youth_region -> {
                // youthMode picks which dialog opens; it starts false, so regionPicker is shown
                // unless youthMode has been set to true.
                if (youthMode) {
                    districtPicker.showDialog(requireSupportFragmentManager())
                } else {
                    regionPicker.showDialog(requireSupportFragmentManager())
                }
            }
        }
    }

    /**
     * Does nothing when permission is refused. When it is granted, location updates start and
     * loading shows in both modes; only after a virtual-location click does the suggestion sheet
     * also open with searchType 2, and its chosen address comes back under REQUEST_SUGGESTION.
     */
    override fun onPermissionResult(position: Int, checked: Boolean) {
        if (checked) {
            if (virtualMode) {
                locationViewModel?.startLocationUpdates()
                locationViewModel?.showLoading()
                districtSyncer?.searchType = 2
                districtSyncer?.showSuggestions(requireSupportFragmentManager())
            } else {
                locationViewModel?.startLocationUpdates()
                locationViewModel?.showLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        districtSyncer = LocationSuggestionFragment()
        // Both view models come from the activity's store, so they outlive this fragment and are
        // the same instances that other fragments of the activity get.
        appViewModel = ViewModelProvider(requireActivity())[TimesViewModel::class.java]
        locationViewModel = ViewModelProvider(requireActivity())[LocationViewModel::class.java]
        // Listeners are tied to this fragment's lifecycle, so results are delivered once it is at
        // least started; both keys go to the same onFragmentResult, which branches on bundle
        // contents and not on requestKey.
        parentFragmentManager.setFragmentResultListener(
            "REQUEST_DISTRICT", this, this
        )
        parentFragmentManager.setFragmentResultListener(
            "REQUEST_SUGGESTION", this, this
        )
    }

    /**
     * Inflates without attaching and looks up each required child by ID before wrapping the views
     * in KeyboardPanelBinding2.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_setting_up, container, false)
        // Looks up every view of the layout; the first one missing ends the loop
        var missingId = R.id.about_region
        // The do/while(false) body runs once. Any break skips the return and reaches the throw
        // with missingId still naming the failed ID; a layout without recommend_place, for
        // example, stops there, and the message carries that ID's resource name.
        do {
            val aboutRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.blacklist_region
            val blacklistRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.divider_r_t
            val dividerRecommendTalk = ViewBindings.findChildViewById<View>(rootView, missingId) ?: break
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.over_name
            // Some lookups keep no result; they only check that the view exists.
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.over_region
            val overRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.quit_region
            val quitRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.recommend_arrow
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.recommend_place
            val recommendPlace = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.recommend_region
            val recommendRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.recommend_title
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.talk_arrow
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.talk_place
            val talkPlace = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.talk_region
            val talkRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.talk_title
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.tv_title_name
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.upgrade_badge
            val upgradeBadge = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.version_name
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.virtual_arrow
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.virtual_clear
            val virtualClear = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.virtual_place
            val virtualPlace = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.virtual_region
            val virtualRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.virtual_title
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            missingId = R.id.youth_arrow
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break
            missingId = R.id.youth_region
            val youthRegion = ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: break
            missingId = R.id.youth_toggle
            val youthToggle = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break
            // The cast requires the layout's root to be a LinearLayout; any other root throws
            // ClassCastException.
            val rootLayout = rootView as LinearLayout
            binding = KeyboardPanelBinding2(
                rootLayout, aboutRegion, blacklistRegion, dividerRecommendTalk,
                goBack, overRegion, quitRegion, recommendPlace, recommendRegion,
                talkPlace, talkRegion, upgradeBadge, virtualClear, virtualPlace,
                virtualRegion, youthRegion, youthToggle
            )
            return rootLayout
        } while (false)
        // Reached only through a break.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    /**
     * Handles district and address results independently; one bundle can carry both, and each
     * value present is processed.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val districtData = result.getString("KEY_DISTRICT_OBJECT")
        if (districtData != null) {
            val district = JsonUtils.fromJson(districtData, CityDistrictVo::class.java)
            // A type other than 1 or 2 is not saved; showRegion below also writes nothing for it.
            when (district.type) {
                1 -> {
                    val storage = requireContext().getSharedPreferences(
                        "DATA_HELPER", Context.MODE_PRIVATE
                    )
                    storage.edit().putString("RECOMMEND_DISTRICT_KEY", districtData).apply()
                }
                2 -> {
                    val storage = requireContext().getSharedPreferences(
                        "DATA_HELPER", Context.MODE_PRIVATE
                    )
                    storage.edit().putString("TALK_DISTRICT_KEY", districtData).apply()
                }
            }
            // The string is parsed a second time, so the displayed object is separate from the one
            // used for the type switch.
            showRegion(JsonUtils.fromJson(districtData, CityDistrictVo::class.java))
            parentFragmentManager.clearFragmentResult("KEY_DISTRICT_OBJECT")
        }
        // The class-typed getParcelable exists from API 33; older versions use the untyped call.
        val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.getParcelable("KEY_ADDRESS_OBJECT", AddressVo::class.java)
        } else {
            result.getParcelable<AddressVo>("KEY_ADDRESS_OBJECT")
        }
        if (address != null) {
            // The address fields become a LocationBean, which is saved as JSON under
            // VIRTUAL_PLACE_KEY for onViewCreated to restore. The same bean is also pushed into
            // locationLiveData and passed to saveLocation.
            val virtualLocation = LocationBean(
                address.province, address.city, address.district,
                address.address, address.lng, address.lat
            )
            val preferences = requireContext().getSharedPreferences(
                "USER_HELPER", Context.MODE_PRIVATE
            )
            preferences.edit().putString(
                "VIRTUAL_PLACE_KEY", JsonUtils.gson.toJson(virtualLocation)
            ).apply()
            binding?.note?.text = address.address
            binding?.caption?.visibility = View.VISIBLE
            locationViewModel?.locationLiveData?.value = virtualLocation
            locationViewModel?.saveLocation(virtualLocation)
            parentFragmentManager.clearFragmentResult("REQUEST_SUGGESTION")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The helper is fully configured here because onClick may call requestPermissions at any
        // time once the view exists.
        permissionHelper.fragmentManager = requireActivity().supportFragmentManager
        permissionHelper.context = requireActivity().applicationContext
        permissionHelper.dialog = ManualDialog()
        permissionHelper.helper = LocationHintDialog()
        // registerForActivityResult throws if the fragment is already started; onViewCreated runs
        // before onStart, so registering here is allowed. Grant results go to
        // permissionHelper.onRequestSuccess.
        permissionHelper.launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(), permissionHelper::onRequestSuccess
        )
        // This fragment is passed as the helper's DialogCallback, which is where onPermissionResult
        // lives.
        permissionHelper.config = this
        // Ten binding views forward clicks to onClick, which tells them apart by view id.
        binding?.icon?.setOnClickListener(this)
        binding?.container?.setOnClickListener(this)
        binding?.footer?.setOnClickListener(this)
        binding?.header?.setOnClickListener(this)
        binding?.body?.setOnClickListener(this)
        binding?.toolbar?.setOnClickListener(this)
        binding?.spacer?.setOnClickListener(this)
        binding?.caption?.setOnClickListener(this)
        binding?.panel?.setOnClickListener(this)
        binding?.overlay?.setOnClickListener(this)
        val locationData = locationViewModel?.locationLiveData
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed even while
        // the fragment stays on the back stack.
        locationData?.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                20, ModeCallback(this, 0)
            )
        )
        // Saved districts are redrawn each time the view is created; showRegion places each one by
        // its own type and ignores a null value.
        var storage = requireContext().getSharedPreferences(
            "DATA_HELPER", Context.MODE_PRIVATE
        )
        var content = storage.getString("RECOMMEND_DISTRICT_KEY", null)
        showRegion(if (content != null) {
            JsonUtils.fromJson(content, CityDistrictVo::class.java)
        } else {
            null
        })
        storage = requireContext().getSharedPreferences(
            "DATA_HELPER", Context.MODE_PRIVATE
        )
        content = storage.getString("TALK_DISTRICT_KEY", null)
        showRegion(if (content != null) {
            JsonUtils.fromJson(content, CityDistrictVo::class.java)
        } else {
            null
        })
        val versionCode: Long
        val context = requireContext()
        val packageInfo: PackageInfo
        // The PackageInfoFlags overload exists from API 33; older versions use the int-flags
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val name = context.packageName
            val manager = context.packageManager
            val flags = PackageManager.PackageInfoFlags.of(Constants.ZERO.toLong())
            packageInfo = manager.getPackageInfo(name, flags)
        } else {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, Constants.ZERO)
        }
        // longVersionCode exists from API 28; before that, the int versionCode is widened to Long.
        versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
        val result = appViewModel?.resultLiveData
        // The installed version code goes to VersionCheckCallback, which is handed each observed
        // result.
        result?.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                20, VersionCheckCallback(versionCode, this, 1)
            )
        )
        val preferences = requireContext().getSharedPreferences(
            "USER_VIP_HELPER", Context.MODE_PRIVATE
        )
        // VIP state is stored as a JSON string; with no saved value, every VIP-gated view is
        // hidden.
        val vip = preferences.getString("KEY_VIP", null)
        val userVip = if (vip != null) {
            JsonUtils.fromJson(vip, UserVipVo::class.java)
        } else {
            null
        }
        if (userVip != null) {
            // Example: vipTime one day ahead with rechargeType equal to Constants.TWO shows body,
            // toolbar and divider; an expired vipTime hides them whatever the rechargeType.
            if (userVip.vipTime.time > System.currentTimeMillis() && userVip.rechargeType >= Constants.TWO) {
                binding?.body?.visibility = View.VISIBLE
                binding?.toolbar?.visibility = View.VISIBLE
                binding?.divider?.visibility = View.VISIBLE
            } else {
                binding?.body?.visibility = View.GONE
                binding?.toolbar?.visibility = View.GONE
                binding?.divider?.visibility = View.GONE
            }
        } else {
            binding?.body?.visibility = View.GONE
            binding?.toolbar?.visibility = View.GONE
            binding?.divider?.visibility = View.GONE
        }
        if (userVip != null) {
            // spacer uses the same expiry check but needs a rechargeType of at least
            // Constants.FOUR.
            if (userVip.vipTime.time > System.currentTimeMillis() && userVip.rechargeType >= Constants.FOUR) {
                binding?.spacer?.visibility = View.VISIBLE
            } else {
                binding?.spacer?.visibility = View.GONE
            }
        } else {
            binding?.spacer?.visibility = View.GONE
        }
        val password = appViewModel?.passwordLiveData
        password?.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                20, ModeCallback(this, 1)
            )
        )
        val userPrefs = requireContext().getSharedPreferences(
            "USER_HELPER", Context.MODE_PRIVATE
        )
        // A saved virtual place restores its label and caption; with none saved, they keep the
        // layout's initial state.
        val virtualPlace = userPrefs.getString("VIRTUAL_PLACE_KEY", null)
        val locationBean = if (virtualPlace == null) {
            null
        } else {
            JsonUtils.fromJson(virtualPlace, LocationBean::class.java)
        }
        if (locationBean != null) {
            binding?.note?.text = locationBean.name
            binding?.caption?.visibility = View.VISIBLE
        }
    }

    /**
     * Shown by the youth row while youthMode is false.
     */
    val regionPicker = YouthOpenDialog()

    /**
     * Shown by the youth row while youthMode is true.
     */
    val districtPicker = YouthCloseDialogFragment()

    /**
     * Read in onClick to choose between districtPicker and regionPicker.
     */
    var youthMode = false

    /**
     * Set by the virtual_region and virtual_clear clicks, then read in onPermissionResult once the
     * permission prompt answers.
     */
    var virtualMode = false

    /**
     * Joins a district's region entries with Constants.SPACE between them. The text goes to title
     * for type 1 or subtitle for type 2; a null district does nothing, and other types write
     * nothing.
     */
    fun showRegion(vo: CityDistrictVo?) {
        vo?.let {
            val builder = StringBuilder()
            for (addressCode in it.region.indices) {
                builder.append(it.region[addressCode])
                // Example: region ["A","B","C"] gives A, SPACE, B, SPACE, C, with no separator
                // after the last entry; an empty list yields an empty string.
                if (addressCode != it.region.size - Constants.ONE) {
                    builder.append(Constants.SPACE)
                }
            }
            when (it.type) {
                1 -> {
                    binding?.title?.text = builder.toString()
                }
                2 -> {
                    binding?.subtitle?.text = builder.toString()
                }
            }
        }
    }

    companion object {
        /**
         * Always yields a non-null KEY_PLACE. With no saved district, an empty CityDistrictVo of
         * the given type is used; with one, that district is passed as is, and the type argument
         * is ignored.
         */
        fun createArguments(type: Int, district: CityDistrictVo?): Bundle {
            return if (district == null) {
                bundleOf("KEY_PLACE" to CityDistrictVo(type, ArrayList()))
            } else {
                bundleOf("KEY_PLACE" to district)
            }
        }
    }
}
