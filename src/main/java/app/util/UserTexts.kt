package app.util

import android.widget.TextView
import com.telratia.koalas.bean.user.UserVo
import java.util.Date

/**
 * Shows the user's nickname in [view] and hands back the birthday, from which the feed and
 * friend rows work out the age.
 */
fun showNickname(user: UserVo, view: TextView): Date? {
    view.text = user.nickname
    return user.birthday
}
