/*
 * Holds what a screen needs to ask for location access: a launcher for the fine and coarse
 * permissions, an explanation dialog, and the fragment manager and context it uses.
 * requestPermissions starts the system request and shows the explanation unless the
 * LOCATION_HELPER preference SHOW_KEY is false. The fields must be set from outside first. A null
 * launcher skips the request without notice, a null context throws, and a null fragmentManager
 * throws when dialog is set.
 */
package launcher

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import app.dialog.LocationHintDialog
import app.dialog.ManualDialog
import app.listener.DialogCallback
import com.telratia.koalas.R

class LocationPermission {
    var launcher: ActivityResultLauncher<Array<String>>? = null
    var dialog: ManualDialog? = null
    var helper: LocationHintDialog? = null
    var config: DialogCallback? = null
    var fragmentManager: FragmentManager? = null
    var context: Context? = null

    fun requestPermissions() {
        launcher?.launch(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ))
        // SHOW_KEY defaults to true, so the explanation appears until something stores false.
        if(context!!.getSharedPreferences("LOCATION_HELPER", Context.MODE_PRIVATE).getBoolean("SHOW_KEY", true)){
            dialog?.setManual(context!!.getString(R.string.location_explain))
            dialog?.showManual(fragmentManager!!)
        }
    }

    companion object {
        /**
         * Request code the location result is reported under (the publish panels use 2 for
         * location as well).
         */
        const val PERMISSION_REQUEST_CODE = 2
    }
}
