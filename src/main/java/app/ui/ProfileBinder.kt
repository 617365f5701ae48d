/*
 * One callback type serves two uses, selected by kind at construction. With kind 0 it fills the
 * profile views from a UserVo. With any other kind it treats the input as an RV and, on success,
 * puts the returned bitmap into the footer view. Both paths return Unit.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.telratia.koalas.R
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo

/**
 * kind 为 0 时把 [UserVo] 绑定到资料视图，否则在请求成功时显示返回的图片。
 */
class ProfileBinder(
    private val owner: ProfileFragment,
    private val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * A mismatch between kind and the argument type throws ClassCastException. For example, kind 0
     * with an RV argument fails at the cast.
     */
    override fun invoke(p1: Any?): Any? = if (kind == 0) {
        val data = p1 as UserVo
        owner.apply {
            updateAvatarBadge(data.avatarCheck)
            updateNicknameBadge(data.nicknameCheck)
            // markCheck 2 shows a failure badge with black text, and 1 shows a red badge with
            // white text. Any other value hides the caption with INVISIBLE, so its layout space is
            // kept.
            when (data.markCheck) {
                2 -> {
                    binding?.captionText?.setBackgroundResource(R.drawable.fail_badge_background)
                    binding?.captionText?.setTextColor(getColorCompat(R.color.black))
                    binding?.captionText?.setText(R.string.no_pass)
                    binding?.captionText?.setVisibility(View.VISIBLE)
                }
                1 -> {
                    binding?.captionText?.setBackgroundResource(R.drawable.red_badge_background)
                    binding?.captionText?.setTextColor(getColorCompat(R.color.white))
                    binding?.captionText?.setText(R.string.audit)
                    binding?.captionText?.setVisibility(View.VISIBLE)
                }
                else -> binding?.captionText?.setVisibility(View.INVISIBLE)
            }
            loadPortrait(data.avatar)
            binding?.valueText?.setText(data.nickname)
            binding?.subtitleText?.apply {
                val mark = data.mark
                // A mark that is null, empty or only whitespace shows the fixed placeholder
                // instead.
                text = if (mark.isNullOrBlank()) "未填写" else data.mark
            }
        }
        Unit
    } else {
        val data = p1 as RV<*>
        // When status is false nothing changes. When it is true, data.data is cast to a nullable
        // Bitmap, so a null payload clears the footer image.
        if (data.status) (owner.binding?.footerView as ImageFilterView?)?.apply {
            setImageBitmap(data.data as Bitmap?)
        }
        Unit
    }
}
