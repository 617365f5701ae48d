/*
 * Shows the portrait path stored under LAST_AVATAR_KEY and, when more is tapped, hands that path
 * to the avatar selector and closes. onCreateView binds four required child views into a
 * MultiLayoutBinding or throws, naming the first one missing. onViewCreated wires the two buttons
 * and takes the portrait from the activity-scoped CacheViewModel, or starts an async load when it
 * is not cached. showDialog and onDismiss share the showing flag, so the fragment is added at most
 * once per showing.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.chat.ResultHandler
import app.databinding.MultiLayoutBinding
import app.imagecache.CacheViewModel
import app.listener.AvatarSelectorCallback
import coil.load
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

/**
 * The portrait dialog's "before" entry: shows the last approved portrait (LAST_AVATAR_KEY), and
 * tapping more hands its path to the avatar selector, which puts it back, before closing.
 */
class BeforePortraitDialog : ThrottledDialogFragment(), View.OnClickListener {
    // firstView go_back, secondView the portrait, thirdView more, fourthView the title
    var binding: MultiLayoutBinding? = null
    /**
     * Set through setAvatarSelector; while it is null, more still dismisses but hands nothing
     * over.
     */
    private var avatarSelector: AvatarSelectorCallback? = null
    private var imageCache: CacheViewModel? = null
    private var showing = false

    override fun getTheme(): Int = R.style.mask_dialog_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so any fragment there that asks the provider for CacheViewModel
        // gets this same instance and its cached portraits.
        imageCache = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_portrait, container, false)
        // Names the view being looked up; each lookup that succeeds moves it on. If go_back and
        // more are found but portrait is not, the early exit leaves it at R.id.portrait, and the
        // exception names that view.
        var missingId = R.id.go_back
        run {
            val goBack = ViewBindings.findChildViewById<ImageView>(v, R.id.go_back) ?: return@run
            missingId = R.id.more
            val more = ViewBindings.findChildViewById<ImageView>(v, R.id.more) ?: return@run
            missingId = R.id.portrait
            val portrait = ViewBindings.findChildViewById<ImageFilterView>(v, R.id.portrait) ?: return@run
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(v, R.id.title) ?: return@run
            // The cast expects a RelativeLayout root; any other root fails here with a
            // ClassCastException, not with the exception below.
            binding = MultiLayoutBinding(v as RelativeLayout, goBack, more, portrait, title)
            return v
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.firstView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)
        // With no stored path the buttons still work, but the portrait stays empty and no load
        // starts.
        val before = lastAvatar() ?: return
        val url = Constants.MEDIUM_URL + before
        // A cached portrait is shown at once; otherwise ResultHandler 16 sets it when loaded.
        val file = imageCache?.getPortraitFile(url)
        if (file != null) {
            (binding?.secondView as ImageFilterView?)?.load(file)
        } else {
            imageCache?.loadPortraitAsync(url, ResultHandler(this, 16))
        }
    }

    override fun onClick(v: View?) {
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> dismiss()
            R.id.more -> {
                // The preference is read again at tap time, so the path handed over is the one
                // stored now, not necessarily the one shown.
                lastAvatar()?.let { avatarSelector?.onAvatarChosen(it) }
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Lets showDialog add the fragment again.
        showing = false
    }

    // The last approved portrait path, kept by UserPrefs.normalizeUser
    private fun lastAvatar(): String? = requireContext()
        .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("LAST_AVATAR_KEY", null)

    fun setAvatarSelector(selector: AvatarSelectorCallback?) {
        avatarSelector = selector
    }

    fun showDialog(manager: FragmentManager) {
        // A call made while the dialog is showing is ignored.
        if (!showing) {
            show(manager, "BEFORE_PORTRAIT_FRAGMENT")
            showing = true
        }
    }
}
