/*
 * Asks for fine and coarse location with an explanation worded for virtual location, which is
 * shown unless the LOCATION_HELPER preference SHOW_KEY is false. onRequestSuccess turns a
 * permission result map into one answer for config. The launcher and other fields are assigned
 * from outside, and context must be set before requestPermissions.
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

class VirtualLocationPermission {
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
        // Shares its preference file and key with the other location requests, so storing false
        // there hides this explanation too.
        if(context!!.getSharedPreferences("LOCATION_HELPER", Context.MODE_PRIVATE).getBoolean("SHOW_KEY", true)){
            dialog?.setManual(context!!.getString(R.string.location_explain_virtual))
            dialog?.showManual(fragmentManager!!)
        }
    }

    /**
     * Permission result for the launcher: either location permission counts as granted, and the
     * answer goes to config under request code 0.
     */
    fun onRequestSuccess(result: Map<String, Boolean>) {
        // For example, FINE false with COARSE true gives true; a key missing from the map reads as
        // null and counts as not granted.
        config?.onPermissionResult(0, result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                result[Manifest.permission.ACCESS_COARSE_LOCATION] == true)
    }
}
