/*
 * Runs the publish screen, where a user writes text, adds emoji, media and a location, and posts
 * either a dynamic tied to an address or a talk tied to a district region. onCreate gets the
 * activity-scoped view models and builds the adapters and pickers, onCreateView binds the layout,
 * and onViewCreated wires the permission launchers, listeners and observers that onClick later
 * relies on. Taps on the album or address areas request permissions whose results return through
 * onPermissionResult, which opens the media panel or a location picker. Picker results come back
 * through onAction or onFragmentResult. Publishing checks the input, then either starts a media
 * upload on a background coroutine or calls submitPost, which saves through a task with a result
 * callback.
 */
package app.callback2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.LocationViewModel
import app.databinding.KeyboardPanelBinding
import app.dialog.BlackLoadingDialog
import app.dialog.HintDialog
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.dialog.StorageHintDialog
import app.feed3.InsertTalkMessageTask
import app.feed3.MediaLoader
import app.feed3.MediaUploadTask
import app.feed3.MediaViewModel
import app.feed3.SaveMiniFeedTask
import app.feed3.UploadThumbnailLambda
import app.imagecache.CacheViewModel
import app.listener.ChatMenuClickListener
import app.listener.DialogCallback
import app.listener.ItemClickListener2
import app.listener.MediaItemListener
import app.listener.MoreActionListener
import app.recommend.EmojiAdapter
import app.recommend.MediaAdapter
import app.recommend.MediaCheckedAdapter
import app.talk.CityFinderFragment
import app.talk.LocationSuggestionFragment
import app.util.JsonMapper
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.common.DistrictVo
import com.telratia.koalas.bean.talk.AddressVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout
import helper.UserInfoChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.ExportLaunchHolder
import launcher.LocationPermission
import launcher.ScanLaunchHolder
import newbie.NewbieGuideDialogFragment

/**
 * Acts as its own listener for text, clicks, emoji, region picks, menu taps, animations, fragment
 * results and panel status, so the mode flags and the chosen location are shared across all these
 * callbacks.
 */
class PublishFragment : BaseFragment(), TextWatcher, View.OnClickListener,
    DialogCallback,
    MediaItemListener,
    ItemClickListener2, MoreActionListener, ChatMenuClickListener, Animation.AnimationListener,
    FragmentResultListener, KeyboardPanelLayout.OnPanelStatusListener {

    /**
     * Set by onCreateView once every required child view is found; it is null before that, which
     * is why most view access goes through safe calls.
     */
    private var binding: KeyboardPanelBinding? = null
    /**
     * Indexed by adapter position in onItemClick and marked checked there, then written back to
     * publishViewModel.liveData after each tap.
     */
    var mediaList: List<MediaBean>? = null
    private var publishViewModel: MediaViewModel? = null
    private var panelViewModel: LocationViewModel? = null
    /**
     * Read in onCreate; it stays null when the fragment has no context at that moment.
     */
    private var density: Float? = null
    /**
     * Created in onCreate and shown after a location grant: the address selector in dynamic mode,
     * the district picker in talk mode.
     */
    var addressSelector: LocationSuggestionFragment? = null
    var districtPicker: CityFinderFragment? = null
    var mediaAdapter: MediaAdapter? = null
    var checkedMediaAdapter: MediaCheckedAdapter? = null
    /**
     * Number of checked media items, kept in step with mediaList by onItemClick.
     */
    private var checkedCount: Int = 0
    /**
     * Address chosen for a dynamic post, set by onFragmentResult and cleared by toggleTitle on
     * entering talk mode; publishing in dynamic mode requires it.
     */
    private var address: AddressVo? = null
    var permissionChecker: HintDialog? = null
    /**
     * Its launcher, context, fragment manager and dialogs are filled in onViewCreated; onClick
     * dereferences the context and fragment manager with !!, so clicks must come after that setup.
     */
    private val mediaPermissionHelper: ExportLaunchHolder = ExportLaunchHolder()
    private val locationPermissionHelper: ScanLaunchHolder = ScanLaunchHolder()
    /**
     * Shown by the publish branch of onClick once every input check has passed.
     */
    val progressDialogHelper: BlackLoadingDialog = BlackLoadingDialog()
    /**
     * Updated by onPanelStatus; canGoBack reads it to decide whether a back press closes the
     * keyboard panel or leaves the screen.
     */
    private var panelOpen: Boolean = false
    /**
     * true means talk mode, which needs district; false means dynamic mode, which needs address.
     * It starts false and the toggleTitle call in onViewCreated flips it, so a new screen opens in
     * talk mode unless switchLocked is set.
     */
    var isTalk: Boolean = false
    /**
     * When true, toggleTitle changes nothing, so the current mode is held.
     */
    var switchLocked: Boolean = false
    /**
     * Region chosen through the district picker in onAction; cleared on switching to dynamic mode.
     */
    private var district: DistrictVo? = null

    /**
     * Registered as the input's text watcher in onViewCreated; the three watcher callbacks do
     * nothing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * Character.toChars turns the code point into one char or a surrogate pair, so an emoji above
     * U+FFFF, e.g. 0x1F600, is appended as two chars forming one symbol. Text is added at the end
     * of the input, not at the cursor.
     */
    override fun onEmojiSelected(unicodeValue: Int?) {
        (binding?.inputView as AppCompatEditText?)?.append(String(Character.toChars(unicodeValue as Int)))
    }

    /**
     * Receives the district picker's choice, since districtPicker.cityListener is set to this, and
     * shows the region entries joined by Constants.SEPARATOR. No separator follows the entry at
     * index size - Constants.ONE, so a region a, b, c reads a, separator, b, separator, c when
     * that constant is 1.
     */
    override fun onAction(selectorView: View?, regionObject: Any?) {
        // A null or non-DistrictVo value throws here.
        district = (regionObject!! as DistrictVo)
        val stringBuilder: StringBuilder = StringBuilder()
        if (district!!.region.isNotEmpty()) {
            val size: Int = district!!.region.size
            for (index in 0 until size) {
                stringBuilder.append(district!!.region[index])
                if (index != district!!.region.size - Constants.ONE) stringBuilder.append(Constants.SEPARATOR)
            }
        }
        // An empty region leaves the title blank.
        binding?.titleView?.text = stringBuilder
    }

    /**
     * Only a tap on title_region switches the mode; other menu ids are ignored.
     */
    override fun onMenuClick(titleView: View?) {
        val viewId: Int? = titleView?.id
        if (viewId != null && viewId == R.id.title_region) {
            toggleTitle()
        }
    }

    /**
     * Switching mode clears the location that belongs to the mode being left and resets the title
     * to the publish_address placeholder, so a location picked in one mode never carries into the
     * other.
     */
    fun toggleTitle() {
        if (!switchLocked) {
            isTalk = isTalk.not()
            if (isTalk) {
                binding?.hintView?.text = resources.getString(R.string.talk)
                address = null
            } else {
                binding?.hintView?.text = resources.getString(R.string.dynamic)
                district = null
            }
            binding?.titleView?.text = getText(R.string.publish_address)
        }
    }

    /**
     * Handles results from both launchers. The media launcher passes 1 with true if any requested
     * permission was granted; the location launcher passes
     * LocationPermission.PERMISSION_REQUEST_CODE with true if fine or coarse location was granted.
     * A denied id 2 only hides the loading state, and a denied id 1 does nothing.
     */
    override fun onPermissionResult(id: Int, status: Boolean) {
        if (status) {
            when (id) {
                2 -> {
                    panelViewModel?.startLocationUpdates()
                    panelViewModel?.showLoading()
                    (binding?.keyboardRootView as KeyboardRootLayout?)?.handleOnBackPressed()
                    if (isTalk) {
                        // Prefills the picker from the district already chosen: type 1 sets
                        // districts and empties cityNames, any other type sets cityNames only.
                        // With no district the picker keeps the lists it already had.
                        districtPicker?.let { picker ->
                            if (district != null) {
                                if (district!!.type == 1) {
                                    picker.districts = district!!.region
                                    picker.cityNames.clear()
                                } else {
                                    picker.cityNames = district!!.region
                                }
                            }
                        }
                        districtPicker?.showCityFinder(requireSupportFragmentManager())
                    } else {
                        addressSelector?.showSuggestions(requireSupportFragmentManager())
                    }
                }

                1 -> {
                    // MediaLoader runs on the IO dispatcher only when nothing is checked, so a
                    // panel reopened with a selection does not rerun it; the media_box panel is
                    // toggled open either way.
                    if (checkedCount == Constants.ZERO) {
                        publishViewModel?.let { model ->
                            model.viewModelScope.launch(Dispatchers.IO) { MediaLoader(model).invoke() }
                        }
                    }
                    (binding?.panelView as KeyboardPanelLayout?)?.togglePanelView(
                        R.id.media_box,
                        true,
                        binding!!.inputView,
                        false
                    )
                }
            }
        } else if (id == 2) {
            panelViewModel?.hideLoading()
        }
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Shows the newbie guide after a transition animation ends; onCreateAnimation attaches this
     * listener only when an animation resource is given. PUBLISH_KEY defaults to true, so the
     * guide appears on first use, and commit writes false synchronously, so the flag is stored
     * before this method returns.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (requireContext().getSharedPreferences(
                "NEWBIE_HELPER",
                Context.MODE_PRIVATE
            ).getBoolean("PUBLISH_KEY", true)
        ) {
            val newbieGuideDialogFragment: NewbieGuideDialogFragment = NewbieGuideDialogFragment()
            newbieGuideDialogFragment.listener = this
            newbieGuideDialogFragment.showDialog(requireSupportFragmentManager())
            requireContext().getSharedPreferences("NEWBIE_HELPER", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("PUBLISH_KEY", false)
                .commit()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    /**
     * Every click first clears focus and hides the soft keyboard, then dispatches by view id.
     */
    override fun onClick(v: View?) {
        binding?.inputView?.clearFocus()
        val inputMethodManager: InputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding?.inputView?.windowToken, 0)
        when (v?.id) {
            R.id.photo_album -> {
                // Android 14 adds READ_MEDIA_VISUAL_USER_SELECTED so the user may grant access to
                // chosen items only; Android 13 uses the split image and video permissions, and
                // older versions use READ_EXTERNAL_STORAGE. The result arrives later in
                // onPermissionResult with id 1.
                if (SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    mediaPermissionHelper.launcher?.launch(arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                                  Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ))
                } else if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mediaPermissionHelper.launcher?.launch(arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
                    ))
                } else {
                    mediaPermissionHelper.launcher?.launch(arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ))
                }
                // While the system request is up, the explanation dialog is shown when SHOW_KEY in
                // MEDIA_HELPER is true or not yet stored.
                val sharedPreferences: SharedPreferences = mediaPermissionHelper.context?.getSharedPreferences("MEDIA_HELPER", Context.MODE_PRIVATE)!!
                if (sharedPreferences.getBoolean("SHOW_KEY", true)) {
                    mediaPermissionHelper.listener?.setManual(mediaPermissionHelper.context!!.getString(R.string.media_explain))
                    mediaPermissionHelper.listener?.showManual(mediaPermissionHelper.fragmentManager!!)
                }
            }
            R.id.emoji_expression -> {
                (binding?.panelView as KeyboardPanelLayout?)?.togglePanelView(
                    R.id.emoji_box,
                    true,
                    binding!!.inputView,
                    false
                )
            }
            R.id.publish -> {
                // Order of checks: user info, then non-blank text, then a location for the current
                // mode (a talk needs at least a province and a city, as the upload does). Each
                // failure returns before the progress dialog is shown.
                if(UserInfoChecker.checkUserInfo(requireContext(),permissionChecker, requireSupportFragmentManager())) {
                    val editable = (binding?.inputView as AppCompatEditText?)?.text
                    if (editable.toString().trim().isBlank()) {
                        ToastUtils.showToast(requireActivity(), R.string.message_empty)
                        return
                    }
                    if(isTalk) {
                        if (district == null || district!!.region == null || district!!.region!!.size < Constants.TWO) {
                            ToastUtils.showToast(requireActivity(), R.string.location_empty)
                            return
                        }
                    }else if (address == null) {
                        ToastUtils.showToast(requireActivity(), R.string.location_empty)
                        return
                    }
                    progressDialogHelper.titleResId = R.string.uploading_launch
                    progressDialogHelper.showDialog(requireSupportFragmentManager())
                    // Only the first checked item's type picks the upload path. Type 1 sends the
                    // whole selection to MediaUploadTask; any other type sends only that first
                    // bean to UploadThumbnailLambda. The rules in onItemClick keep a type-2
                    // selection to a single item.
                    val selected = publishViewModel?.liveData?.value?.filter { it.checked }?.toMutableList()
                    // No checked media, or no list in the view model yet, saves the post right
                    // away through submitPost.
                    if (selected.isNullOrEmpty()) {
                        submitPost()
                    } else {
                        val bean = selected.first()
                        val type = if(isTalk)"talk" else "dynamic"
                        if (bean.type == 1) {
                            publishViewModel?.let { model ->
                                model.viewModelScope.launch(Dispatchers.IO) {
                                    // Runs on the IO dispatcher in the activity-scoped view
                                    // model's scope, so the work is not tied to this fragment's
                                    // view; HostLambda gets this fragment with code 1 here and
                                    // code 2 on the thumbnail path.
                                    MediaUploadTask(selected, model, type,requireContext(),HostLambda(this@PublishFragment,1)).run()
                                }
                            }
                        } else {
                            publishViewModel?.let { model ->
                                model.viewModelScope.launch(Dispatchers.IO) {
                                    UploadThumbnailLambda(bean, model, type,HostLambda(this@PublishFragment,2)).invoke()
                                }
                            }
                        }
                    }
                }
            }
            R.id.title_region -> {
                toggleTitle()
            }
            R.id.go_back -> {
                if (allowClick()) {
                    returnToMainActivity()
                }
            }
            // Requests fine and coarse location; a grant of either continues in
            // onPermissionResult, and SHOW_KEY in LOCATION_HELPER decides whether the explanation
            // dialog appears meanwhile.
            R.id.address_region -> {
                locationPermissionHelper.launcher?.launch(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ))
                val sharedPreferences: SharedPreferences = locationPermissionHelper.context?.getSharedPreferences(
                        "LOCATION_HELPER", Context.MODE_PRIVATE)!!
                if (sharedPreferences.getBoolean("SHOW_KEY", true)) {
                    locationPermissionHelper.listener?.setManual(locationPermissionHelper.context!!.getString(R.string.location_explain))
                    locationPermissionHelper.listener?.showManual(locationPermissionHelper.fragmentManager!!)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // TAB_POSITION is read and then removed from the arguments, so it is not read again when
        // the view is recreated.
        val data: Int = arguments?.getInt("TAB_POSITION",0)!!
        arguments?.remove("TAB_POSITION")
        toggleTitle()
        // Observes the shared media list with the view lifecycle, so updates stop when the view is
        // destroyed; HostLambda gets code 0 here.
        publishViewModel?.let { model ->
            model.liveData?.let { live ->
                live.observe(
                    viewLifecycleOwner,
                    Observer(HostLambda(this, 0))
                )
            }
        }
        locationPermissionHelper.fragmentManager = requireActivity().supportFragmentManager
        locationPermissionHelper.context = requireActivity().applicationContext
        locationPermissionHelper.listener = ManualDialog()
        locationPermissionHelper.options = LocationHintDialog()
        // Registration happens in onViewCreated, which runs before onStart; the Activity Result
        // API requires launchers to be registered before the fragment is started.
        locationPermissionHelper.launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            { result -> onPermissionResult(LocationPermission.PERMISSION_REQUEST_CODE, result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true) }
        )
        locationPermissionHelper.host = this
        mediaPermissionHelper.fragmentManager = requireActivity().supportFragmentManager
        mediaPermissionHelper.context = requireActivity().applicationContext
        mediaPermissionHelper.listener = ManualDialog()
        mediaPermissionHelper.options = StorageHintDialog()
        mediaPermissionHelper.launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            { result -> onPermissionResult(1, result.values.any { it }) }
        )
        mediaPermissionHelper.host = this
        binding?.actionView?.setOnClickListener(this)
        binding?.subtitleView?.setOnClickListener(this)
        (binding?.inputView as AppCompatEditText?)?.addTextChangedListener(this)
        binding?.contentLayout?.setOnClickListener(this)
        binding?.cancelView?.setOnClickListener(this)
        binding?.bottomLayout?.setOnClickListener(this)
        binding?.iconView?.setOnClickListener(this)
        (binding?.panelView as KeyboardPanelLayout?)?.setOnPanelStatusListener(this)
        // Emoji columns are the screen width divided by one item width, rounded down; e.g. 1080 px
        // over a 120 px item gives 9 columns.
        binding?.listView?.layoutManager = GridLayoutManager(
            context,
            Math.floorDiv(
                resources.displayMetrics.widthPixels,
                resources.getDimension(R.dimen.emoji_item_width).toInt()
            )
        )
        // The picker and both media adapters report back to this fragment's listener methods;
        // district picks arrive in onAction.
        districtPicker?.cityListener = this
        mediaAdapter?.callback = this
        checkedMediaAdapter?.listener = this
        // Emoji code points come from R.array.emoji_array, and a tap on one is appended through
        // onEmojiSelected.
        val bookAdapter: EmojiAdapter = EmojiAdapter(
            resources.getIntArray(R.array.emoji_array).toTypedArray(),
            context
        )
        bookAdapter.emojiClickListener = this
        binding?.listView?.adapter = bookAdapter
        (binding?.gridView as RecyclerView?)?.layoutManager = GridLayoutManager(context, 4)
        (binding?.gridView as RecyclerView?)?.adapter = mediaAdapter
        (binding!!.pageView as RecyclerView).layoutManager = GridLayoutManager(context, 4)
        (binding!!.pageView as RecyclerView).adapter = checkedMediaAdapter
        // Location updates are observed with HostLambda code 3 for the life of the view.
        panelViewModel?.let { live ->
            live.locationLiveData?.let { data ->
                data.observe(
                    viewLifecycleOwner,
                    Observer(HostLambda(this, 3))
                )
            }
        }
    }

    /**
     * View models come from the activity, so they outlive this fragment and are shared with other
     * fragments of the same activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addressSelector = LocationSuggestionFragment()
        districtPicker = CityFinderFragment()
        // Fetched only so the activity-scoped CacheViewModel exists; the instance is not kept
        // here.
        ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)
        panelViewModel = ViewModelProvider(requireActivity())[LocationViewModel::class.java]
        publishViewModel = ViewModelProvider(requireActivity())[MediaViewModel::class.java]
        permissionChecker = HintDialog()
        density = context?.resources?.displayMetrics?.density
        context?.resources?.displayMetrics?.let { density!! }
        mediaAdapter = MediaAdapter().also { it.items = ArrayList(); it.context = context }
        val itemMargin: Float? = context?.resources?.getDimension(R.dimen.chat_media_item_margin)
        val itemDensity: Float? = context?.resources?.displayMetrics?.density
        // Media cell size is (screen width - margin) / 4 - density; e.g. 1080 px, a 24 px margin
        // and density 3 give 1056 / 4 - 3 = 261 px. A null context leaves itemSize null.
        mediaAdapter!!.itemSize = context?.resources?.displayMetrics?.let { metrics ->
            (metrics.widthPixels - itemMargin!!.toInt()).floorDiv(4) - (itemDensity!! * 1).toInt()
        }
        checkedMediaAdapter = MediaCheckedAdapter().also { it.mediaList = ArrayList(); it.context = requireContext() }
        val thumbnailDensity: Float? = context?.resources?.displayMetrics?.density
        // Checked thumbnail size is width / 4 minus four times the whole-number density; e.g. 1080
        // px at density 2.75 gives 270 - 8 = 262 px.
        checkedMediaAdapter!!.thumbnailSize = context?.resources?.displayMetrics?.let { metrics ->
            metrics.widthPixels.floorDiv(4) - (thumbnailDensity!! * 1).toInt() * 4
        }
        val requestKey: String = "REQUEST_SUGGESTION"
        // Listens for REQUEST_SUGGESTION results on the parent fragment manager, tied to this
        // fragment's lifecycle, so a result set while the fragment is stopped is delivered to
        // onFragmentResult once it is started again.
        parentFragmentManager.setFragmentResultListener(
            requestKey,
            this@PublishFragment,
            this@PublishFragment
        )
    }

    /**
     * A zero nextAnim means no transition, so the default result is returned without the listener
     * and onAnimationEnd does not fire for it.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim)
        val animation: Animation = AnimationUtils.loadAnimation(requireContext(), nextAnim)
        animation.setAnimationListener(this)
        return animation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_publish, container, false)
        // Each required view is looked up in turn; the first missing one is reported by its resource name.
        var missingId: Int = R.id.address
        // do-while(false) acts as a labelled block: each failed lookup breaks out to the throw
        // with missingId already holding the id being searched. content_view, handle_bottom_region
        // and publish_title_layout are only checked for presence and are not passed to the
        // binding.
        findViews@ do {
            val addressView = ViewBindings.findChildViewById<TextView>(view, R.id.address) ?: break@findViews
            missingId = R.id.address_region
            val addressRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.address_region) ?: break@findViews
            missingId = R.id.content_view
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.content_view) ?: break@findViews
            missingId = R.id.emoji_box
            val emojiBox = ViewBindings.findChildViewById<RecyclerView>(view, R.id.emoji_box) ?: break@findViews
            missingId = R.id.emoji_expression
            val emojiExpression = ViewBindings.findChildViewById<ImageView>(view, R.id.emoji_expression) ?: break@findViews
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back) ?: break@findViews
            missingId = R.id.handle_bottom_region
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.handle_bottom_region) ?: break@findViews
            missingId = R.id.media_box
            val mediaBox = ViewBindings.findChildViewById<RecyclerView>(view, R.id.media_box) ?: break@findViews
            missingId = R.id.media_checked_box
            val mediaCheckedBox = ViewBindings.findChildViewById<RecyclerView>(view, R.id.media_checked_box) ?: break@findViews
            missingId = R.id.panel_container
            val panelContainer = ViewBindings.findChildViewById<KeyboardPanelLayout>(view, R.id.panel_container) ?: break@findViews
            missingId = R.id.photo_album
            val photoAlbum = ViewBindings.findChildViewById<ImageView>(view, R.id.photo_album) ?: break@findViews
            missingId = R.id.publish
            val publish = ViewBindings.findChildViewById<TextView>(view, R.id.publish) ?: break@findViews
            missingId = R.id.publish_edit
            val publishEdit = ViewBindings.findChildViewById<AppCompatEditText>(view, R.id.publish_edit) ?: break@findViews
            missingId = R.id.publish_panel
            val publishPanel = ViewBindings.findChildViewById<KeyboardRootLayout>(view, R.id.publish_panel) ?: break@findViews
            missingId = R.id.publish_title_layout
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.publish_title_layout) ?: break@findViews
            missingId = coil.base.R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) ?: break@findViews
            missingId = R.id.title_region
            val titleRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.title_region) ?: break@findViews
            // The layout root must be a LinearLayout; any other root throws ClassCastException.
            val root: LinearLayout = view as LinearLayout
            this.binding = KeyboardPanelBinding(
                root, addressView, addressRegion, emojiBox, emojiExpression, goBack, mediaBox,
                mediaCheckedBox, panelContainer, photoAlbum, publish, publishEdit, publishPanel,
                title, titleRegion
            )
            return root
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * SDK_INT above 32 (Android 13 and later) uses the typed getParcelable; older versions use the
     * deprecated untyped form. A bundle without KEY_ADDRESS_OBJECT leaves the address unchanged,
     * and clearing the stored result keeps it from being delivered again.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val bundle: Bundle = result
        @Suppress("DEPRECATION")
        val addressVo: AddressVo? =
            if (SDK_INT > 32) bundle.getParcelable(
                "KEY_ADDRESS_OBJECT",
                AddressVo::class.java
            ) else bundle.getParcelable("KEY_ADDRESS_OBJECT")
        if (addressVo != null) {
            address = addressVo
            binding?.titleView?.text = addressVo.name
            parentFragmentManager.clearFragmentResult("REQUEST_SUGGESTION")
        }
    }

    /**
     * Called by MiniFeedResultCallback and TalkResultCallback once the post is saved: the publish
     * screen closes.
     */
    fun onSuccess() {
        returnToMainActivity()
    }

    /**
     * The panel id is ignored; only whether a panel is showing is kept.
     */
    override fun onPanelStatus(showing: Boolean, id: Int) {
        panelOpen = showing
    }

    /**
     * Dismisses the storage or location hint dialog if it is on screen when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPermissionHelper.options != null && mediaPermissionHelper.options!!.dialog != null
            && mediaPermissionHelper.options!!.dialog!!.isShowing
        ) {
            mediaPermissionHelper.options!!.dismiss()
        }
        if (locationPermissionHelper.options != null && locationPermissionHelper.options!!.dialog != null
            && locationPermissionHelper.options!!.dialog!!.isShowing
        ) {
            locationPermissionHelper.options!!.dismiss()
        }
    }

    /**
     * Called from the media adapters. media_close unchecks the tapped bean, found by equality in
     * mediaList; media_check sets the item at position eventCode from the checkbox. checkedCount
     * moves by one each time, and the list is then posted to the view model.
     */
    override fun onItemClick(view: View, eventCode: Int, entry: Any?) {
        val mediaBean: MediaBean? = entry as MediaBean?
        view.isClickable = false
        when (view.id) {
            R.id.media_close -> {
                val position: Int = mediaList?.indexOf(mediaBean)!!
                mediaList!![position].checked = false
                val count: Int = --checkedCount
                mediaAdapter?.onSelectionChanged(position, count, false)
            }
            R.id.media_check -> {
                mediaList!![eventCode].checked = (view as CheckBox).isChecked
                if (view.isChecked) {
                    checkedCount = checkedCount + 1
                    mediaAdapter?.let { a ->
                        a.selectionMode = mediaBean?.type
                        if (mediaBean!!.checked) {
                            // The first type-2 pick is numbered 1 and every other item is
                            // disabled, so no second item can join it.
                            if ((a.selectionMode == 2) && (checkedCount == 1)) {
                                a.items?.get(eventCode)?.numberText = checkedCount.toString()
                                for (position in 0 until a.items?.size!!) {
                                    if (position != eventCode) {
                                        a.items?.get(position)?.enabled = false
                                    }
                                }
                            }
                            // Type-1 picks are numbered in order; e.g. the third pick shows 3. The
                            // first pick disables every video, and the fourth disables every
                            // unchecked image, capping the set at four.
                            if ((a.selectionMode == 1) && (checkedCount <= 4)) {
                                a.items?.get(eventCode)?.numberText = checkedCount.toString()
                                if (checkedCount == 1) {
                                    for (position in 0 until a.items?.size!!) {
                                        if (a.items?.get(position)?.type == Constants.TYPE_MEDIA_VIDEO) {
                                            a.items?.get(position)?.enabled = false
                                        }
                                    }
                                }
                                if (checkedCount == 4) {
                                    for (position in 0 until a.items?.size!!) {
                                        if (a.items?.get(position)?.type == Constants.TYPE_MEDIA_IMAGE) {
                                            if (a.items?.get(position)?.checked == false) {
                                                a.items?.get(position)?.enabled = false
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // When the bean is not marked checked, the adapter is told of the
                            // change at this position with the new count.
                            a.onSelectionChanged(eventCode, checkedCount, true)
                        }
                    }
                } else {
                    // Unchecking lowers the count and passes it to the adapter for this position.
                    checkedCount = checkedCount - 1
                    mediaAdapter?.onSelectionChanged(eventCode, checkedCount, false)
                }
            }
        }
        // Setting the value notifies the active observers, including HostLambda code 0, even when
        // the list object is the same.
        publishViewModel?.liveData?.value = mediaList
        view.isClickable = true
    }

    /**
     * With a panel open, back closes it, clears the selected state of iconView and cancelView, and
     * returns false so the screen stays; otherwise true lets the screen close.
     */
    override fun canGoBack(): Boolean {
        return if (panelOpen) {
            (binding?.keyboardRootView as KeyboardRootLayout?)?.handleOnBackPressed()
            binding?.iconView?.isSelected = false
            binding?.cancelView?.isSelected = false
            false
        } else {
            true
        }
    }

    /**
     * Saves a post with no uploads pending. Both modes read the stored user JSON from USER_HELPER;
     * a missing entry gives a null user that is still passed to the task. Checked media are taken
     * from the view model's current list.
     */
    fun submitPost(){
        if(!isTalk) {
            publishViewModel?.let {
                val content = (binding?.inputView as AppCompatEditText?)?.text.toString()
                val postAddress = address
                val callback = MiniFeedResultCallback(this)
                val userPrefs: SharedPreferences = it.getApplication<Application>()
                    .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val userJson: String? = userPrefs.getString("USER_KEY", null)
                val user: UserVo? = if (userJson != null) JsonMapper.fromJson(
                    userJson, UserVo::class.java
                ) else null
                // Blank text returns here without starting the save.
                if (!content.trim().isNotBlank()) return@let
                val feedMedia = it.liveData.value?.filter { item ->
                    item.checked
                }
                it.viewModelScope.launch(Dispatchers.IO) {
                    SaveMiniFeedTask(feedMedia, user, content, postAddress, it, callback).execute()
                }
            }
        }else {
            publishViewModel?.let {
                val content = (binding?.inputView as AppCompatEditText?)?.text.toString()
                // district must be set here; in talk mode the publish checks in onClick require it
                // before this point.
                val regions = district!!.region
                val callback = TalkResultCallback(this)
                val userPrefs: SharedPreferences = it.getApplication<Application>()
                    .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val userJson: String? = userPrefs.getString("USER_KEY", null)
                val user: UserVo? = if (userJson != null) JsonMapper.fromJson(
                    userJson, UserVo::class.java
                ) else null
                // Region order is country, province, then an optional city; a two-entry region
                // sends an empty city, and a region shorter than two starts no task.
                if(regions.size >= Constants.TWO) {
                    val country = regions[Constants.ZERO]
                    val province = regions[Constants.ONE]
                    val city = if(regions.size == Constants.THREE) regions[Constants.TWO] else ""
                    val feedMedia = it.liveData.value?.filter { item ->
                        item.checked
                    }
                    it.viewModelScope.launch(Dispatchers.IO) {
                        InsertTalkMessageTask(feedMedia, user, country,province,city, content, it, callback).execute()
                    }
                }
            }
        }
    }
}
