/*
 * Abstract fragment base that asks its subclass for a location request once on the first resume
 * and, on later starts, rechecks whether location permission was granted while the fragment was
 * away. Subclasses supply requestLocation and dismissLocationDialog. The lifecycle overrides are
 * final, so subclasses can't change this order. A detected grant also toggles a fragment-scoped
 * ToggleViewModel so that its observers can react.
 */
package app.callback2

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.base.ThrottledFragment
import app.feed3.ToggleViewModel

abstract class BaseLocationFragment : ThrottledFragment() {
    var locationViewModel: ToggleViewModel? = null
    /**
     * Defaults to false, so the onStart recheck stays off until something sets this to true.
     */
    var locationCheckEnabled = false
    /**
     * Stays true until the first onResume. onStart skips the recheck while it is true, so the
     * first start does not duplicate the request that onResume makes.
     */
    var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationViewModel = ViewModelProvider(this).get(ToggleViewModel::class.java)
    }

    final override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            requestLocation()
        }
    }

    final override fun onPause() {
        super.onPause()
        // Runs on every pause, so a location dialog is not left showing over a fragment that is
        // leaving the screen.
        dismissLocationDialog()
    }

    final override fun onStart() {
        super.onStart()
        if (locationCheckEnabled && !firstResume) {
            val context = requireContext()
            val current: SharedPreferences =
                context.getSharedPreferences(
                    "PERMISSION_HELPER",
                    Context.MODE_PRIVATE
                )
            // The flag is false until a grant has been recorded, so a false value means a grant
            // made outside the app has not been handled yet.
            val state =
                current.getBoolean(
                    "USER_FIRST_LOCATION_STATE_KEY", false
                )
            // Location may have been granted while the fragment was not visible
            if (!state) {
                val fineApproved: Boolean = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                val coarseApproved: Boolean = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                // Either fine or coarse location is enough. For example, coarse granted and fine
                // denied still requests location and toggles the view model.
                if (fineApproved || coarseApproved) {
                    requestLocation()
                    locationViewModel?.toggle()
                }
            }
        }
    }

    abstract fun requestLocation()

    abstract fun dismissLocationDialog()
}
