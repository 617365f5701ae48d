/*
 * A link span over the agreement text: a tap sets the host dialog's registry to page 1 for type 0
 * or page 2 for any other type, then shows it.
 */
package app.dialog

import android.content.Context
import android.view.View

class AgreementSpan(
    private val dialog: AgreementDialogFragment, context: Context, private val type: Int
) : ProtocolSpan(context, 0) {
    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                dialog.registry.pageType = 1
                dialog.registry.showDialog(dialog.requireSupportFragmentManager())
            }

            else -> {
                dialog.registry.pageType = 2
                dialog.registry.showDialog(dialog.requireSupportFragmentManager())

            }
        }
    }
}
