/*
 * Routes a lazily loaded result into MineFragment's views, with the kind fixed at construction
 * deciding how the result is cast and which view changes; kinds outside the three Consts values
 * are handled as a QR image result.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.mine.NewestFriendVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo

object Consts {
    const val LAZY_NEWEST_FRIEND = 0
    const val LAZY_USER_DATA = 1
    const val LAZY_USER_VIP = 2
}

class UserCardUpdater(private val cardView : MineFragment, private val kind: Int):(Any?)->Unit {

    override fun invoke(result: Any?) {
        when(kind) {
            Consts.LAZY_USER_DATA -> {
                // A result of another type throws ClassCastException here, as in every branch.
                val friendVo = result as UserVo
                cardView.updateAuditBadge(friendVo)
                cardView.loadAvatar(friendVo.avatar)
                (cardView.binding?.moreButton as TextView?)?.text = friendVo.nickname
            }
            Consts.LAZY_NEWEST_FRIEND -> {
                // Counts only entries whose accept is exactly false; null entries drop out, so
                // [false, true, null] shows a badge of 1.
                val friends = (result as List<NewestFriendVo?>).filter {
                    it?.accept == false
                }
                // With nothing pending the badge goes INVISIBLE, keeping its layout space.
                if (friends.isNotEmpty()) {
                    (cardView.binding?.listView as TextView?)?.visibility = View.VISIBLE
                    (cardView.binding?.listView as TextView?)?.text = friends.size.toString()
                } else {
                    (cardView.binding?.listView as TextView?)?.visibility = View.INVISIBLE
                }
            }
            Consts.LAZY_USER_VIP -> {
                val userVip = result as UserVipVo
                cardView.updateRechargeVisibility()
            }
            else -> {
                // QR code result
                val rv = result as RV<*>
                // The bitmap is applied only on a successful result.
                if (rv.status) {
                    (cardView.binding?.voiceButton as ImageFilterView?)?.setImageBitmap(rv.data as Bitmap?)
                }
            }
        }
    }

}
