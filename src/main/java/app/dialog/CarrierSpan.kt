/*
 * A link span over the carrier name: a tap maps the dialog's carrier ONE to page 3, TWO to page 4
 * and any other value to page 5.
 */
package app.dialog

import android.content.Context
import android.view.View
import com.telratia.koalas.api.Constants

class CarrierSpan(private val dialog: AgreementDialogFragment, context: Context) :
    ProtocolSpan(context, 0) {
    override fun onClick(widget: View) {
        when (dialog.carrier) {
            Constants.ONE -> {
                dialog.registry.pageType = 3
            }

            Constants.TWO -> {
                dialog.registry.pageType = 4
            }

            else -> {
                dialog.registry.pageType = 5
            }
        }
        // Runs after the branch, so every carrier value opens the registry.
        dialog.registry.showDialog(dialog.requireSupportFragmentManager())
    }
}
