/*
 * Forwards ConnectivityManager network events to its owning NetworkLiveData, with the
 * constructor's kind choosing the path. Cellular and wifi kinds set that transport's flag and
 * recompute the combined value through notifyState. Any other kind sets the connection state
 * directly.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkStateCallback constructor(
    private val owner: NetworkLiveData,
    private val kind: Int,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            NetworkCapabilities.TRANSPORT_CELLULAR -> {
                owner.cellularAvailable = true
                NetworkLiveData.notifyState(owner)
            }
            NetworkCapabilities.TRANSPORT_WIFI -> {
                owner.wifiAvailable = true
                NetworkLiveData.notifyState(owner)
            }
            else -> {
                owner.setConnected(true)
            }
        }
    }

    /**
     * Mirrors onAvailable, e.g. losing wifi while cellular is still true leaves the value true.
     */
    override fun onLost(network: Network) {
        when (kind) {
            NetworkCapabilities.TRANSPORT_CELLULAR -> {
                owner.cellularAvailable = false
                NetworkLiveData.notifyState(owner)
            }
            NetworkCapabilities.TRANSPORT_WIFI -> {
                owner.wifiAvailable = false
                NetworkLiveData.notifyState(owner)
            }
            else -> {
                owner.setConnected(false)
            }
        }
    }
}
