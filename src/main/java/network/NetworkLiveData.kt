/*
 * Publishes whether the device has a network as a LiveData Boolean that starts as false. While it
 * has active observers, a ConnectivityManager default-network callback is registered. That
 * callback calls setConnected, and setConnected moves each update onto the main thread. The
 * cellular and wifi flags are shared with NetworkStateCallback, and notifyState combines them.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData

class NetworkLiveData constructor(context: Context) : LiveData<Boolean>(false) {
    var cellularAvailable = false
    var wifiAvailable = false

    private val handler = Handler(Looper.getMainLooper())
    private val connectivityManager: ConnectivityManager
    /**
     * Registered in onActive and unregistered in onInactive, so each registration is matched by
     * one removal.
     */
    private val callback: NetworkStateCallback

    init {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any kind other than cellular or wifi follows the default network directly
        callback = NetworkStateCallback(this, 2)
        val cellularCallback = NetworkStateCallback(this, NetworkCapabilities.TRANSPORT_CELLULAR)
        val wifiCallback = NetworkStateCallback(this, NetworkCapabilities.TRANSPORT_WIFI)
        val cellRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        val wifiRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

    }

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            notifyState(this@NetworkLiveData)
        }
    }

    fun setConnected(isConnected: Boolean) {
        // On the main thread the value is set only when it changes, so observers are not told the
        // same state twice.
        if (Looper.getMainLooper().isCurrentThread) {
            if (value != isConnected) {
                value = isConnected
            }
        } else {
            // From other threads the update is posted without comparison; the assignment then runs
            // on the main looper.
            handler.post { value = isConnected }
        }
    }

    companion object {
        fun notifyState(liveData: NetworkLiveData) {
            // Connected when either transport is up, e.g. cellular true and wifi false gives true.
            liveData.setConnected(liveData.cellularAvailable || liveData.wifiAvailable)
        }
    }


    override fun onActive() {
        val sdkInt = Build.VERSION.SDK_INT
        val networkCallback = callback
        val cManager = connectivityManager
        // From API 26 the callback runs on the main-looper handler; below that it runs on a system
        // thread, and setConnected then posts.
        if (sdkInt >= Build.VERSION_CODES.O) {
            cManager.registerDefaultNetworkCallback(networkCallback, handler)
        } else {
            cManager.registerDefaultNetworkCallback(networkCallback)
        }
    }

    /**
     * 取消注册
     */
    override fun onInactive() {
        // Runs when the last active observer goes away; onActive registers again on the next
        // active observer.
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
