/*
 * Dialog showing a portrait chosen from the stored user's gender, with a close button.
 * onViewCreated reads the user JSON from the USER_HELPER preferences and parses it into a UserVo
 * to pick the image. Close, when allowClick permits, shows a YouthCloseDialogFragment.
 * showPortrait shows this dialog only while isShowing is false, and onDismiss clears the flag.
 */
package app.login

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.ImageFilterItemBinding
import app.util.JsonMapper
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo

class YouthModeDialogFragment : ThrottledDialogFragment(), View.OnClickListener {

    var isShowing = false

    var binding: ImageFilterItemBinding? = null

    /**
     * Dialog shown when close is tapped. This fragment holds one instance of it.
     */
    val dismissHelper = YouthCloseDialogFragment()

    override fun getTheme(): Int {
        return R.style.mask_dialog_youth
    }

    override fun onClick(view: View?) {
        // Taps that allowClick rejects are dropped before the ID check.
        if (!allowClick()) return
        when (view?.id) {
            R.id.close -> {
                dismissHelper.showDialog(requireSupportFragmentManager())
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applies the dialog enter and exit animation style to the window.
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        dialog.setOnKeyListener(DialogKeyListener())
        return dialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_youth, viewGroup, false)
        // missingId records the lookup in progress, so the exception names the first view the
        // layout lacks.
        var missingId = R.id.close
        val close = ViewBindings.findChildViewById<TextView>(view, R.id.close)
        if (close != null) {
            missingId = R.id.desc
            if (ViewBindings.findChildViewById<TextView>(view, R.id.desc) != null) {
                missingId = R.id.image_gender
                val imageGender = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.image_gender)
                if (imageGender != null) {
                    // The title lookup uses an ID from coil.base.R rather than the app's own R
                    // class.
                    missingId = coil.base.R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                        val layout = view as LinearLayout
                        // close becomes detailView and image_gender becomes imageView. desc and
                        // title are checked for presence only.
                        binding = ImageFilterItemBinding(layout, close, imageGender)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.detailView?.setOnClickListener(this)
        val sharedPreferences =
            requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userInfo = sharedPreferences.getString("USER_KEY", null)
        // If USER_KEY is missing, userVo is null and the else branch shows zi_xia. The same
        // happens for any gender other than Constants.BOY.
        val userVo = if (userInfo != null) JsonMapper.fromJson(userInfo, UserVo::class.java) else null
        if (userVo?.gender == Constants.BOY) {
            binding?.imageView?.setImageResource(R.mipmap.zhi_zun_bao)
        } else {
            binding?.imageView?.setImageResource(R.mipmap.zi_xia)
        }
    }

    /**
     * Uses the same PORTRAIT_FRAGMENT tag as YouthRetrieveDialogFragment. isShowing stops a second
     * show before onDismiss.
     */
    fun showPortrait(fragmentManager: FragmentManager) {
        if (!isShowing) {
            show(fragmentManager, "PORTRAIT_FRAGMENT")
            isShowing = true
        }
    }
}
