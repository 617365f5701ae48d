/*
 * A clickable text span that opens the dialog in owner.smsCallback, on a page chosen from
 * owner.operator.
 */
package app.login

import android.content.Context
import android.view.View
import app.dialog.ProtocolSpan
import com.telratia.koalas.api.Constants

class ServiceAgreementClickSpan(owner: LoginFragment, context: Context) : ProtocolSpan(context, 1) {

    private val owner: LoginFragment = owner


    override fun onClick(widget: View) {
        // Constants.ONE selects page 3. Every other value, Constants.TWO included, selects page 4.
        if (owner.operator == Constants.ONE) {
            owner.smsCallback.setPageType(3)
            owner.smsCallback.showDialog(owner.requireSupportFragmentManager())
        } else if (owner.operator == Constants.TWO) {
            owner.smsCallback.setPageType(4)
            owner.smsCallback.showDialog(owner.requireSupportFragmentManager())
        } else {
            owner.smsCallback.setPageType(4)
            owner.smsCallback.showDialog(owner.requireSupportFragmentManager())
        }
    }

}
