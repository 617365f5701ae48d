/*
 * A clickable text span that opens the dialog held in owner.smsCallback. Type 0 asks for page 1
 * and any other type asks for page 2, the numbers AgreementDialogFragment maps to pages.
 */
package app.login

import android.content.Context
import android.view.View
import app.dialog.ProtocolSpan

class PolicyClickSpan(owner: LoginFragment, context: Context, type: Int) : ProtocolSpan(context, 1) {

    private val owner: LoginFragment = owner
    private val type: Int = type


    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                owner.smsCallback.setPageType(1)
                owner.smsCallback.showDialog(owner.requireSupportFragmentManager())
            }
            else -> {
                owner.smsCallback.setPageType(2)
                owner.smsCallback.showDialog(owner.requireSupportFragmentManager())
            }
        }

    }

}
