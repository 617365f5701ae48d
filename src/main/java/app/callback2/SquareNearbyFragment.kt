/*
 * Shows a list of nearby users. The list is fetched either by a load started when the fragment is
 * created, or by a query built from the device location after location permission is granted.
 * onCreate creates the adapter, a fragment-scoped NearUserViewModel and an activity-scoped
 * LocationViewModel, and starts NearbyLoadTask on the IO dispatcher. onViewCreated configures the
 * permission helper and its result launcher, wires the click and refresh listeners, and observes
 * three LiveData streams. A grant sets locationPending and starts location updates. The next
 * location emission then runs NearbyUsersLoader, whose callback updates the list and switches
 * between the empty, failure and banner states.
 */
package app.callback2

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.location.param.NearByParam
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.square.NearbyLocationVo
import com.telratia.koalas.widget.RecyclerView2
import app.listener.DialogCallback
import app.listener.ItemClickListener2
import app.chat.LocationViewModel
import app.chat.socket.LiveDataObserver
import app.databinding.EmptyFailStateBinding
import app.databinding.LocationStateBinding
import app.databinding.NearbyBinding
import app.dialog.DialogMessageHandler
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.feed3.NearUserViewModel
import app.feed3.NearbyLoadTask
import app.feed3.NearbyUsersLoader
import app.recommend.NearbyAdapter
import app.talk.SoloFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.LocationPermission

class SquareNearbyFragment : BaseLocationFragment(),
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    DialogCallback,
    ItemClickListener2 {
    var binding: NearbyBinding? = null
    private var overlayBinding: LocationStateBinding? = null
    private var loadFailBinding: EmptyFailStateBinding? = null
    private var emptyBinding: EmptyFailStateBinding? = null

    private var nearbyViewModel: NearUserViewModel? = null
    private var locationModel: LocationViewModel? = null

    private var adapter: NearbyAdapter? = null
    /**
     * Set to true only by a granted permission result, and cleared after one location emission has
     * been handled. Each grant therefore triggers a single nearby query, and location emissions
     * that arrive between grants are ignored.
     */
    private var locationPending = false
    private val locationHelper = LocationPermission()
    /**
     * Receives the delayed Constants.ZERO message that is posted after the failure banner is
     * shown.
     */
    private val handler = DialogMessageHandler(this, Looper.getMainLooper(), 7)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView: View = inflater.inflate(
            R.layout.fragment_square_nearby,
            container, false
        )
        // Binds the layout by hand, reporting the first missing view
        var missingId = R.id.nearby_recycler_view
        // missingId is advanced before each lookup, so the exception below names the first absent
        // view. For example, if outer_fail_text is absent, the throw reports outer_fail_text. The
        // outer_fail ImageView is only checked for presence and is not kept.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView2>(rootView, R.id.nearby_recycler_view)
        if (recyclerView != null) {
            missingId = R.id.nearby_smart_refresh
            val smartRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(
                rootView,
                R.id.nearby_smart_refresh
            )
            if (smartRefresh != null) {
                missingId = R.id.outer_fail
                if (ViewBindings.findChildViewById<ImageView>(rootView, R.id.outer_fail) != null) {
                    missingId = R.id.outer_fail_region
                    val outerFailRegion = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.outer_fail_region)
                    if (outerFailRegion != null) {
                        missingId = R.id.outer_fail_text
                        val outerFailText = ViewBindings.findChildViewById<TextView>(rootView, R.id.outer_fail_text)
                        if (outerFailText != null) {
                            missingId = R.id.square_content
                            val squareContent = ViewBindings.findChildViewById<MotionLayout>(
                                rootView,
                                R.id.square_content
                            )
                            if (squareContent != null) {
                                // Assumes the layout root is a RelativeLayout. Any other root type
                                // throws ClassCastException.
                                val root = rootView as RelativeLayout
                                binding = NearbyBinding(
                                    root, recyclerView, smartRefresh, outerFailRegion, outerFailText,
                                    squareContent
                                )
                                overlayBinding = LocationStateBinding.bindLocation(root)

                                // The failure state and the empty state use the same binding type,
                                // bound from the same root through different binders. They are two
                                // separate regions whose visibility is toggled independently
                                // below.
                                loadFailBinding = EmptyFailStateBinding.bindFail(binding!!.getRoot())
                                emptyBinding = EmptyFailStateBinding.bindEmpty(binding!!.getRoot())
                                return binding!!.getRoot()
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Runs on every view creation, including after a restored state.
        emptyBinding?.let {
            it.describeView?.setText(R.string.nearby_empty)
        }

        loadFailBinding?.let {
            it.describeView?.setText(R.string.nearby_load_fail)
        }

        // Reconfigured on every view creation. It uses the activity's fragment manager and the
        // application context rather than the fragment's own.
        locationHelper.apply {
            fragmentManager = requireActivity().supportFragmentManager
            context = requireActivity().applicationContext
            dialog = ManualDialog()
            helper = LocationHintDialog()
            // Registered before the fragment starts, as the result API requires; fine or coarse
            // alone counts as granted, and a key missing from the result map counts as not granted.
            launcher = registerForActivityResult<Array<String>, Map<String, Boolean>>(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result: Map<String, Boolean> ->
                onPermissionResult(
                    LocationPermission.PERMISSION_REQUEST_CODE,
                    (result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                            result[
                                Manifest.permission.ACCESS_COARSE_LOCATION] == true)
                )
            }
            // Hands the fragment to the helper as its config, through the DialogCallback interface
            // that this class implements.
            config = this@SquareNearbyFragment
        }

        // The adapter was created in onCreate, so it already exists here and outlives view
        // recreation.
        adapter?.itemClickListener = this
        binding?.let {
            it.smartRefresh?.setOnRefreshListener(this)
        }

        overlayBinding?.let {
            it.describeView?.setOnClickListener(this)
        }

        loadFailBinding?.let {
            it.knockView?.setOnClickListener(this)
        }

        emptyBinding?.let {
            it.knockView?.setOnClickListener(this)
        }

        binding?.let {
            // Removes item animations, so the full-list notifyDataSetChanged refreshes below
            // redraw without animating.
            it.recyclerView?.itemAnimator = null
        }

        binding?.let {
            it.recyclerView?.adapter = adapter
        }

        // locationModel is activity-scoped, so its location emissions can come from updates
        // started by this fragment's permission flow.
        locationModel?.let { model ->
            model.locationLiveData?.observe(
                viewLifecycleOwner,
                LiveDataObserver(25) { t: Any? ->
                    if (locationPending) {
                        // Assumes that every emission is a LocationBean. Any other type throws
                        // here.
                        val bean = t as LocationBean
                        val context = requireContext()
                        val helper: SharedPreferences =
                            context.getSharedPreferences(
                                "USER_HELPER",
                                Context.MODE_PRIVATE
                            )
                        // Uses Constants.GIRL when no gender has been stored.
                        val gender =
                            helper.getInt(
                                "SQUARE_GENDER_KEY", Constants.GIRL
                            )
                        nearbyViewModel?.let {
                            val param = NearByParam(
                                bean.province,
                                bean.city,
                                bean.district,
                                gender,
                                bean.longitude,
                                bean.latitude
                            )
                            // Chooses the UI state from the result. Success with items replaces
                            // the list and hides the empty state. Success with null or empty data
                            // clears the list and shows the empty state. Failure with an empty
                            // list shows the full failure state. Failure with items keeps the list
                            // and shows the top banner. Every case stops the refresh spinner and
                            // scrolls to the top.
                            val callback: (RV<*>) -> Unit = { rv: RV<*> ->
                                if (rv.status) {
                                    // Treats data as a Collection. Null or empty data falls
                                    // through to the else branch below.
                                    if (rv.data != null && !(rv.data as Collection<*>?)!!.isEmpty()) {
                                        // The list is cleared before adding, so a location query
                                        // replaces earlier results instead of appending to them.
                                        adapter?.let {
                                            it.items.clear()
                                            it.notifyDataSetChanged()
                                        }
                                        adapter?.let {
                                            it.items.addAll((rv.data as List<NearbyLocationVo>))
                                            it.notifyDataSetChanged()
                                        }
                                        emptyBinding?.let {

                                            it.regionLayout?.visibility =
                                                View.GONE
                                        }
                                    } else {
                                        adapter?.let {
                                            it.items.clear()
                                            it.notifyDataSetChanged()
                                        }
                                        emptyBinding?.let {
                                            it.regionLayout?.visibility =
                                                View.VISIBLE
                                        }
                                    }
                                    loadFailBinding?.let {
                                        it.regionLayout?.visibility = View.GONE
                                    }
                                } else {
                                    // The adapter is non-null from onCreate onward, so the !!
                                    // holds for this fragment's lifetime.
                                    if (adapter!!.items.isEmpty()) {
                                        emptyBinding?.let {
                                            it.regionLayout?.visibility = View.GONE
                                        }

                                        loadFailBinding?.let {
                                            it.regionLayout?.visibility =
                                                View.VISIBLE
                                        }
                                    } else {
                                        // Constants.NETWORK_FAIL selects the network message, and
                                        // any other failure code selects the generic warning.
                                        if (rv.code == Constants.NETWORK_FAIL) binding?.let {
                                            it.outerFailText?.setText(R.string.network_fail)
                                        }
                                          else binding?.let {
                                            it.outerFailText?.setText(R.string.fail_warn)
                                        }
                                        binding?.let {
                                            // Runs the MotionLayout transition to its end state,
                                            // which together with the visible region reveals the
                                            // failure banner over the kept list.
                                            it.squareContent?.transitionToEnd()
                                        }
                                        binding?.let {
                                            it.outerFailRegion?.visibility =
                                                View.VISIBLE
                                        }
                                        // Posts a message to the handler 2000 ms later, after the
                                        // banner has been shown.
                                        handler.sendEmptyMessageDelayed(
                                            Constants.ZERO,
                                            2000
                                        )
                                    }
                                }
                                binding?.let {
                                    it.smartRefresh?.isRefreshing = false
                                }
                                binding?.let {
                                    it.recyclerView?.smoothScrollToPosition(
                                        Constants.ZERO
                                    )
                                }
                            }
                            // Runs the loader on the IO dispatcher inside the view model's scope,
                            // so the work is tied to that view model's lifetime rather than to the
                            // view.
                            it.viewModelScope.launch(Dispatchers.IO) {
                                NearbyUsersLoader(it, param, callback).invoke()
                            }
                        }
                        // Cleared even when nearbyViewModel is null, so a missing view model still
                        // uses up the pending request.
                        locationPending = false
                    }
                }
            )
        }

        // Unlike the location callback, this observer appends to the current items without
        // clearing them.
        nearbyViewModel?.let {
            it.nearUserLiveData?.observe(
                viewLifecycleOwner,
                LiveDataObserver(25) { t: Any? ->
                    val list = t as List<NearbyLocationVo>?
                    if (list != null && !list.isEmpty()) {
                        adapter?.let {
                            it
                                .items.addAll(list)
                            it.notifyDataSetChanged()
                        }
                    } else {
                        // With no items shown, the stored grant flag picks the overlay. True
                        // (location granted before) shows the empty state. False shows the
                        // location prompt overlay.
                        if (adapter!!.items.isEmpty()) {
                            val context: Context = requireContext()
                            val current: SharedPreferences =
                                context.getSharedPreferences(
                                    "PERMISSION_HELPER",
                                    Context.MODE_PRIVATE
                                )
                            val state =
                                current.getBoolean(
                                    "USER_FIRST_LOCATION_STATE_KEY", false
                                )
                            if (state) {
                                overlayBinding?.let {
                                    it.regionLayout?.visibility = View.GONE
                                }
                                emptyBinding?.let {
                                    it.regionLayout?.visibility = View.VISIBLE
                                }
                            } else {
                                overlayBinding?.let {
                                    it.regionLayout?.visibility = View.VISIBLE
                                }
                                emptyBinding?.let {
                                    it.regionLayout?.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            )
        }

        // While locationCheckEnabled is false, each toggle re-arms firstResume, so the next
        // onResume requests location again.
        locationViewModel?.let {
            it.toggleState?.observe(
                viewLifecycleOwner,
                LiveDataObserver(25) { _: Any? ->
                    if (!locationCheckEnabled) firstResume = true
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = NearbyAdapter()

        nearbyViewModel = ViewModelProvider(this).get(NearUserViewModel::class.java)
        // Scoped to the activity, so this instance is shared with anything else in the activity
        // that asks for LocationViewModel.
        locationModel = requireActivity().run {
            ViewModelProvider(this).get(LocationViewModel::class.java)
        }
        nearbyViewModel?.let {
            // Starts the initial load as soon as the fragment is created, before any permission or
            // location is available.
            it.viewModelScope.launch(Dispatchers.IO) { NearbyLoadTask(it).run() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        nearbyViewModel?.let {
            // Swaps in a fresh MutableLiveData, so the view model no longer holds the last list
            // value for any later observer.
            it.nearUserLiveData = MutableLiveData<Any>()
        }
    }


    override fun onRefresh() {
        // Pull-to-refresh goes through the permission flow; onPermissionResult stops the spinner
        // either way.
        locationHelper.requestPermissions()
    }

    public override fun requestLocation() {
        val context = requireContext()
        val fineApproved = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseApproved = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Acts only if permission is already granted, so the automatic call from onResume never
        // prompts a user who has not granted it. Without a grant, nothing happens.
        if (fineApproved || coarseApproved) locationHelper.requestPermissions()
    }

    public override fun dismissLocationDialog() {
        // Dismisses only a dialog that is currently showing.
        locationHelper.helper?.let {  dialog ->
            dialog.dialog?.let {
                if (it.isShowing) dialog.dismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are throttled through allowClick from ThrottledFragment.
        if (!allowClick()) return
        val id: Int? = v?.id
        val helper = locationHelper
        when (id) {
            R.id.one_stop_open -> helper.requestPermissions()
            // Retrying from the failure or empty state re-runs the permission flow and fades the
            // content back in.
            R.id.fail_knock,
            R.id.empty_knock -> {
                helper.requestPermissions()
                YoYo.with(Techniques.FadeIn)
                    .playOn(binding?.squareContent)
            }
        }
    }

    override fun onItemClick(
        view: View,
        position: Int,
        item: Any?,
    ) {
        // The cast happens before the throttle check. A null item opens the profile with a null
        // user argument.
        val vo = item as NearbyLocationVo?
        if (!allowClick()) return
        val fragment: Fragment = SoloFragment()
        fragment.setArguments(bundleOf("KEY_PERSONAL_DYNAMIC_USER" to vo?.user))
        // Uses add rather than replace and puts the transaction on the back stack, so this
        // fragment stays underneath and returns on back press.
        requireSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .add(
                R.id.main_fragment_container, fragment,
                "PERSONAL_DYNAMIC_FRAGMENT"
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Handles the result from the permission launcher.
     */
    override fun onPermissionResult(
        requestCode: Int,
        granted: Boolean,
    ) {
        if (granted) {
            val context: Context = requireContext()
            val current: SharedPreferences =
                context.getSharedPreferences("SQUARE_HELPER", Context.MODE_PRIVATE)
            // FIRST_ON_LOCATION_KEY defaults to true. The first grant clears it and toggles
            // locationViewModel once, and later grants skip the toggle.
            val state = current.getBoolean(
                "FIRST_ON_LOCATION_KEY", true
            )
            if (state) current.edit { putBoolean("FIRST_ON_LOCATION_KEY", false) }
            if (state) locationViewModel?.toggle()
            // Set before location updates start, so the first location emission after this grant
            // triggers the nearby query.
            locationPending = true


            binding?.let {
                it.smartRefresh?.isRefreshing = false
            }
            val context1: Context = requireContext()
            val userHelper: SharedPreferences =
                context1.getSharedPreferences("PERMISSION_HELPER", Context.MODE_PRIVATE)
            // Records a grant. BaseLocationFragment.onStart and the empty-list observer above read
            // this flag to decide whether to recheck permission or to show the prompt overlay.
            val userState = userHelper.getBoolean("USER_FIRST_LOCATION_STATE_KEY", false)
            if (!userState) userHelper.edit { putBoolean("USER_FIRST_LOCATION_STATE_KEY", true) }
            overlayBinding?.let {
                it.regionLayout?.visibility = View.GONE
            }
            locationModel?.let {
                it.startLocationUpdates()
            }
            locationModel?.let {
                // Loading is shown here. In this class, hideLoading is called only in the denied
                // branch below.
                it.showLoading()            }
        } else {
            // On denial the spinner still stops, so a pull-to-refresh never stays spinning.
            binding?.let {
                it.smartRefresh?.isRefreshing = false
            }
            locationModel?.let {
                it.hideLoading()
            }
        }
    }
}
