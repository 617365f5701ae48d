/*
 * Requests gallery read permissions in the form each Android version needs and reports one
 * granted-or-not answer to config under request code 0. register binds the launcher to a fragment
 * and creates the dialogs. requestMediaPermissions then starts the request and may show an
 * explanation over it. Call register first: without it the launch is skipped and the context!!
 * check throws.
 */
package launcher

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dialog.ManualDialog
import app.dialog.StorageHintDialog
import app.listener.DialogCallback
import com.telratia.koalas.R

class MediaPermission {
    var launcher: ActivityResultLauncher<Array<String>>? = null
    var dialog: ManualDialog? = null
    var helper: StorageHintDialog? = null
    var config: DialogCallback? = null
    var fragmentManager: FragmentManager? = null
    var context: Context? = null

    fun register(fragment: Fragment) {
        fragmentManager = fragment.requireActivity().supportFragmentManager
        // The application context is used here for preferences and strings.
        context = fragment.requireActivity().applicationContext
        dialog = ManualDialog()
        helper = StorageHintDialog()
        // The Activity Result API needs this registration during the fragment's initialization,
        // before it is started.
        launcher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            try {
                // READ_MEDIA_IMAGES, partial access through READ_MEDIA_VISUAL_USER_SELECTED, or
                // READ_EXTERNAL_STORAGE below version 33 decides the outcome. Exceptions from
                // either callback are swallowed here.
                if (result[Manifest.permission.READ_MEDIA_IMAGES] == true ||
                    result[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true ||
                    result[Manifest.permission.READ_EXTERNAL_STORAGE] == true
                ) {
                    config?.onPermissionResult(0, true)
                } else {
                    config?.onPermissionResult(0, false)
                }
            } catch (exception: Exception) {

            }
        }
    }

    fun requestMediaPermissions() {
        // At API 34 and above, partial access through READ_MEDIA_VISUAL_USER_SELECTED is requested
        // too, and the result handler counts it as granted.
        if (Build.VERSION.SDK_INT >= 34) {
            /**
             * 当前应用程序可以访问用户明确选择的照片/视频，并且无法访问其他照片/视频。请注意，这些授予不会撤销READ_MEDIA_IMAGES和READ_MEDIA_VIDEO提供的对用户整个图库的访问权限
             */
            launcher?.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )
            )
        } else {
            // At API 33 reading is split into image and video permissions; only the image grant is
            // checked, so video granted with images denied reports false.
            if (Build.VERSION.SDK_INT >= 33) {
                launcher?.launch(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                )
            } else {
                // Below API 33 one storage permission covers the request.
                launcher?.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
        }
        // The explanation is shown right after the launch and appears unless the MEDIA_HELPER
        // preference SHOW_KEY has been set to false.
        if(context!!.getSharedPreferences("MEDIA_HELPER", Context.MODE_PRIVATE).getBoolean("SHOW_KEY", true)){
            dialog?.setManual(context!!.getString(R.string.media_explain))
            dialog?.showManual(fragmentManager!!)
        }
    }
}
