/*
 * Handles the same reply as the first crop-save callback. A successful save stores the bitmap
 * under MEDIUM_URL plus the returned name, notifies the dialog listener with a CropperBeanM and
 * dismisses the dialog. A failed one picks its toast by whether the code is NETWORK_FAIL.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.RV
import app.util.ToastUtils

/**
 * Callback invoked after the cropped portrait has been saved
 */
class CropSaveRetryCallback(
    private val fragment: CropperDialogFragment,
    private val bitmap: Bitmap, private val view: View
) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val key = Constants.MEDIUM_URL + rv.data!!
            fragment.sharedViewModel?.savePortrait(key, bitmap)
            // The cast throws if the successful reply carries anything but a String.
            val portrait = rv.data as String
            fragment.listener?.onAction(view, CropperBeanM(portrait, bitmap))
            fragment.dismiss()
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(fragment.requireActivity(), R.string.fail_warn)
            }
        }
        fragment.loading.dismiss()
    }
}
