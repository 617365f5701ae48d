/*
 * Applies a result to PersonalFragment's views, and kind picks how the result is read.
 */
package app.talk

import android.graphics.Bitmap

import com.telratia.koalas.R
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserCodeVo

class UserCodeHandler(
    private val owner: PersonalFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects a UserCodeVo; a null code leaves the subtitle unchanged.
                val vo = o as UserCodeVo
                vo.code?.let {
                    owner.binding?.subtitleView?.text = owner.getString(R.string.koala_colon_code, it)
                }
            }
            else -> {
                val rv = o as RV<*>
                // Other kinds expect an RV whose data is a Bitmap; a failed status leaves the
                // image unchanged.
                if (rv.status) {
                    owner.binding?.filterImage?.setImageBitmap(rv.data as Bitmap?)
                }
            }
        }
    }
}
