/*
 * Prints the incoming number to standard output on each call state change.
 */
package network

import android.telephony.PhoneStateListener

class CallStateListener : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, incomingNumber: String) {
        super.onCallStateChanged(state, incomingNumber)
        println("incomingNumber : $incomingNumber")
    }

}
