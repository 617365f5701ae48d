/*
 * Puts the result of an asynchronous portrait load into a PortraitDialogFragment. On success the
 * bitmap is set on the portrait view. Mode 0 also shows a toast on failure and dismisses the
 * loading dialog in both outcomes. Any other mode ignores failures and leaves the dialog alone.
 */
package app.ui

import android.graphics.Bitmap
import androidx.constraintlayout.utils.widget.ImageFilterView
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.bean.RV

/**
 * 头像
 */
class AvatarBitmapCallback(fm: PortraitDialogFragment,mode: Int) : (Any) -> Unit {
    private val fragment = fm
    private val mode = mode
    override fun invoke(res: Any) {
        val result = res as RV<*>
        when (mode) {
            0 ->{
                if (result.status){
                    // With no binding, img is null, so the bitmap is skipped but the dialog still
                    // closes.
                    val img = fragment.binding?.portrait as ImageFilterView?
                    img?.setImageBitmap(result.data as Bitmap?)
                    fragment.loadingDialog.dismiss()
                } else{
                    ToastUtils.showToast(fragment.requireActivity(),R.string.loading_avatar_fail)
                    fragment.loadingDialog.dismiss()
                }
            }
            else ->{
                if (result.status){
                    val img = fragment.binding?.portrait as ImageFilterView?
                    img?.setImageBitmap(result.data as Bitmap?)
                }
            }
        }

    }
}
