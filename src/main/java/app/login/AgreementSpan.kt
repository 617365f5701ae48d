/*
 * A clickable agreement span. When tapped, it sets the host's backCallback page type to 1 for type
 * 0, or to 2 for any other type, and then shows that dialog through the host's fragment manager.
 */
package app.login

import android.content.Context
import android.view.View
import app.dialog.ProtocolSpan

class AgreementSpan(
    private val host: SplashDialogFragment,
    context: Context,
    private val type: Int,
) : ProtocolSpan(context, 2) {

    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                host.backCallback.pageType = 1
                host.backCallback.showDialog(host.requireSupportFragmentManager())
            }

            else -> {
                host.backCallback.pageType = 2
                host.backCallback.showDialog(host.requireSupportFragmentManager())
            }
        }
    }

}
