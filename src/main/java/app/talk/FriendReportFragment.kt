/*
 * Presents a dialog where the user writes a report about another user, attaches photos from the
 * device, and sends it through ReportViewModel. The adapter's photo list holds the chosen photos
 * (type ZERO) ahead of one trailing "add" entry (type ONE), and selectedCount mirrors how many
 * chosen photos there are. Tapping the add entry asks for media permissions, and the permission
 * callback opens MultiPhotoPickerFragment with the remaining slots. The picked images come back
 * through onAvatarChosen. Sending either uploads the photos first or calls sendReport directly.
 */
package app.talk

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.chat2.ReportViewModel
import app.databinding.FragmentCropperBinding
import app.dialog.BlackLoadingDialog
import app.dialog.ManualDialog
import app.dialog.StorageHintDialog
import app.feed.MultiPhotoAdapter
import app.listener.AvatarSelectorCallback
import app.listener.DialogCallback
import app.listener.ItemClickListener2
import app.util.JsonMapper
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.FriendCheckMediumParam
import com.telratia.koalas.api.user.param.FriendReportParam
import com.telratia.koalas.bean.ImageBean
import com.telratia.koalas.bean.MultiPhotoBean
import com.telratia.koalas.bean.user.UserVo
import java.util.LinkedList
import kotlin.jvm.internal.Ref
import android.Manifest
import launcher.CropLaunchHolder

class FriendReportFragment : ThrottledDialogFragment(), View.OnClickListener, DialogCallback, ItemClickListener2,
    AvatarSelectorCallback {
    private var viewModel: ReportViewModel? = null
    /**
     * Guards showReportDialog against showing the dialog twice; onDismiss sets it back to false.
     */
    private var shown = false
    private var binding: FragmentCropperBinding? = null
    private var adapter: MultiPhotoAdapter? = null
    var user: UserVo? = null

    private val mediaPicker = CropLaunchHolder()
    private val selection = MultiPhotoPickerFragment()
    private val maxCount = Constants.FOUR
    /**
     * Number of type ZERO entries in the adapter list; it sets the picker limit and the total
     * label.
     */
    private var selectedCount = Constants.ZERO
    val loader = BlackLoadingDialog()

    override fun getTheme(): Int {
        return R.style.mask_theme_dialog_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
        val p1 = context
        adapter = MultiPhotoAdapter()
        adapter?.context = p1
        val density = p1?.resources?.displayMetrics?.density
        // Item width: screen width minus two 30dp margins, split into three columns with 1dp spacing
        adapter?.itemSize = p1?.resources?.displayMetrics?.widthPixels?.let { width ->
            val n1 = width - (p1?.resources?.displayMetrics?.density!! * 30).toInt() * 2
            // Continuing: 900 / 3 = 300, minus 3 * 3 = 9, gives an item size of 291 px.
            n1.floorDiv(3) - (density!! * 1).toInt() * 3
        }
        adapter?.count = maxCount
        adapter?.let {
            // Starts the list with only the add placeholder, so an empty selection still shows a
            // tile to tap.
            it.photos = LinkedList()
            it.photos!!.addLast(MultiPhotoBean(Constants.ONE))
            it.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ret = inflater.inflate(R.layout.fragment_friend_report, container, false)
        // Tracks the id being checked at each level, so the exception below names the first
        // required view that is missing.
        var missingId = R.id.add_friend_title_layout
        if (ViewBindings.findChildViewById<RelativeLayout>(ret, R.id.add_friend_title_layout) != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(ret, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.message_edit
                val messageEdit = ViewBindings.findChildViewById<AppCompatEditText>(ret, R.id.message_edit)
                if (messageEdit != null) {
                    missingId = R.id.report_box
                    val reportBox = ViewBindings.findChildViewById<RecyclerView>(ret, R.id.report_box)
                    if (reportBox != null) {
                        missingId = R.id.send
                        val send = ViewBindings.findChildViewById<TextView>(ret, R.id.send)
                        if (send != null) {
                            missingId = R.id.title
                            if (ViewBindings.findChildViewById<TextView>(ret, R.id.title) != null) {
                                missingId = R.id.total
                                val total = ViewBindings.findChildViewById<TextView>(ret, R.id.total)
                                if (total != null) {
                                    // The layout's root must be a LinearLayout, or this cast
                                    // throws.
                                    val root = ret as LinearLayout
                                    binding = FragmentCropperBinding(root, goBack, messageEdit, reportBox, send, total)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + ret.resources.getResourceName(missingId))
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        val window = dialog.window
        window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mediaPicker.fragmentManager = requireActivity().supportFragmentManager
        mediaPicker.context = requireActivity().applicationContext
        mediaPicker.options = StorageHintDialog()
        mediaPicker.listener = ManualDialog()
        // The permission launcher is registered here, during view creation, and only one is
        // created per view; its result goes to the extension function at the end of this file.
        mediaPicker.launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            mediaPicker.onPermissionsResult(this, result)
        }
        mediaPicker.host = this
        selection.listener = this
        binding?.reset?.setOnClickListener(this)
        binding?.cancel?.setOnClickListener(this)
        adapter?.listener = this
        (binding?.rotate as RecyclerView?)?.layoutManager = GridLayoutManager(context, 3)
        (binding?.rotate as RecyclerView?)?.adapter = adapter
        (binding?.confirm as TextView?)?.text = resources.getString(R.string.friend_report_total, selectedCount.toString(), maxCount.toString())
    }

    override fun onClick(v: View?) {
        // Drops rapid repeat taps through the throttling base class.
        if (!allowClick()) return
        when (v?.id) {
            R.id.send -> {
                // The trimmed text is held in a Ref so ReplyAdapter gets the same holder as this
                // method.
                val content = Ref.ObjectRef<String>()
                content.element = (binding?.imageCrop as AppCompatEditText?)?.text.toString().trim()
                // A blank message only shows a toast; nothing is sent and no loader appears.
                if (content.element.isNotBlank()) {
                    loader.showDialog(requireSupportFragmentManager())
                    // Keeps only real photos and skips the add placeholder, so a report with no
                    // photos goes straight to sendReport with null.
                    val photos = adapter?.photos?.filter { it.type == Constants.ZERO }
                    if (photos.isNullOrEmpty()) sendReport(content.element, null) else viewModel?.let {
                        val context = requireContext()
                        // Uploads the chosen photos under the "report" tag; the result goes to
                        // ReplyAdapter, which holds this fragment and the text.
                        it.uploadMediums(context, photos, "report", ReplyAdapter(this, content))
                    }
                } else ToastUtils.showToast(requireActivity(), R.string.report_info_empty)
            }
            R.id.go_back -> {
                dismiss()
            }
        }
    }

    override fun onItemClick(view: View, position: Int, data: Any?) {
        val photo = data as MultiPhotoBean?
        when (view.id) {
            R.id.close -> {
                adapter?.let {
                    // Photo must be non-null here; a null item throws.
                    it.photos!!.remove(photo!!)
                    it.notifyDataSetChanged()
                }
                // The "add" placeholder was dropped when the list was full; bring it back
                if (selectedCount == maxCount) {
                    adapter?.let {
                        it.photos!!.addLast(MultiPhotoBean(Constants.ONE))
                        it.notifyDataSetChanged()
                    }
                }
                // Example: at maxCount photos, closing one appends the add entry and leaves
                // maxCount - 1.
                selectedCount -= Constants.ONE
                (binding?.confirm as TextView?)?.text = resources.getString(R.string.friend_report_total, selectedCount.toString(), maxCount.toString())
            }
            R.id.media_item -> {
                // Only the add placeholder opens the picker; tapping a chosen photo does nothing.
                if (photo?.type == Constants.ONE) {
                    when {
                        // API 34 and up also asks for partial "selected photos" access, 33 asks
                        // for the separate image and video permissions, and older versions ask for
                        // READ_EXTERNAL_STORAGE.
                        Build.VERSION.SDK_INT >= 34 -> mediaPicker.launcher?.launch(
                            arrayOf(
                                "android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_VIDEO",
                                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                            )
                        )
                        Build.VERSION.SDK_INT >= 33 -> mediaPicker.launcher?.launch(
                            arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
                        )
                        else -> mediaPicker.launcher?.launch(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
                    }
                    val appContext = mediaPicker.context
                    // The explanation dialog shows unless SHOW_KEY in MEDIA_HELPER has been stored
                    // as false; with no stored value it defaults to showing.
                    if (appContext!!.getSharedPreferences("MEDIA_HELPER", Context.MODE_PRIVATE).getBoolean("SHOW_KEY", true)) {
                        mediaPicker.options?.setMessage(mediaPicker.context!!.getString(R.string.media_explain))
                        mediaPicker.options?.showDialog(mediaPicker.fragmentManager!!)
                    }
                }
            }
        }
    }

    fun showReportDialog(manager: FragmentManager) {
        // A second call while the dialog is already up is ignored.
        if (!shown) {
            show(manager, "FRIEND_REPORT_FRAGMENT")
            shown = true
        }
    }

    /**
     * Sends the report with the logged-in user's id, read from JSON stored under USER_KEY, and the
     * target user's id. Both must be non-null, or the !! calls throw.
     */
    fun sendReport(content: String, photos: ArrayList<FriendCheckMediumParam>?) {
        val context = requireContext()
        val sp = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val loginedUser = sp.getString("USER_KEY", null)?.let { JsonMapper.fromJson(it, UserVo::class.java) }
        // Both ReplyAdapter and ReportDialogCallback take this fragment; the result goes to
        // ReportDialogCallback.
        viewModel?.let { it.friendReport(FriendReportParam(loginedUser?.id!!, user?.id!!, content, photos), ReportDialogCallback(this)) }
    }

    override fun onAvatarChosen(data: Any?) {
        val medias = data as List<ImageBean>
        // Copies each picked ImageBean's id, name, size, date, dimensions and MIME type into a
        // photo entry of type ZERO.
        val photos = medias.map { MultiPhotoBean(it.id, it.name, it.size, it.date, it.width, it.height, it.mimeType) }
        adapter?.let {
            // New photos go in front, so the add entry stays last.
            it.photos!!.addAll(Constants.ZERO, photos)
            // If the list is now longer than count, the trailing add entry is dropped. Example:
            // with count 4, three photos plus the add entry, adding one more gives five entries,
            // so the add entry goes.
            if (it.photos!!.size > it.count) it.photos!!.removeLast()
            it.notifyDataSetChanged()
        }
        val total = adapter?.photos?.filter { it.type == Constants.ZERO }
        // Recounted from the list instead of added to, so it always matches the photos shown; an
        // empty list gives ZERO.
        selectedCount = total?.let { if (it.isEmpty()) Constants.ZERO else it.size }!!
        (binding?.confirm as TextView?)?.text = resources.getString(R.string.friend_report_total, selectedCount.toString(), maxCount.toString())
    }

    /**
     * Called with granted as isSelected; a denial does nothing.
     */
    override fun onPermissionResult(count: Int, isSelected: Boolean) {
        if (isSelected) {
            // Limits the picker to the free slots. Example: with two chosen photos it allows
            // maxCount - 2 more.
            selection.selectionLimit = maxCount - selectedCount
            // showOnce is the picker's own method for showing it on the given manager.
            selection.showOnce(requireSupportFragmentManager())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Lets showReportDialog show the dialog again; the typed text is cleared so a reopened
        // dialog starts empty.
        shown = false
        (binding?.imageCrop as AppCompatEditText?)?.text?.clear()
    }

    override fun onPause() {
        super.onPause()
        // Closes the ManualDialog's dialog when the fragment pauses, but only if it is showing.
        if (mediaPicker.listener?.dialog?.isShowing == true) {
            mediaPicker.listener?.dismiss()
        }
    }
}

/**
 * Hands the media permission answer to the holder's host. READ_MEDIA_IMAGES, partial
 * selected-photos access or READ_EXTERNAL_STORAGE each count as granted.
 */
private fun CropLaunchHolder.onPermissionsResult(fragment: FriendReportFragment, result: Map<String, Boolean>) {
    // READ_MEDIA_VIDEO alone doesn't count as granted, because the picker here is for images.
    val granted = result[Manifest.permission.READ_MEDIA_IMAGES] == true ||
        result["android.permission.READ_MEDIA_VISUAL_USER_SELECTED"] == true ||
        result[Manifest.permission.READ_EXTERNAL_STORAGE] == true
    (host ?: fragment).onPermissionResult(Constants.ZERO, granted)
}
