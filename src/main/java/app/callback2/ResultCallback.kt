/*
 * Routes results into TalkFragment by a fixed kind code. Kind 0 takes a location: if one was
 * requested, it loads messages for that province, city and district, otherwise it stops the
 * refresh spinner. Kind 1 copies praise and comment counts into list entries with the same id.
 * Kind 2 removes a deleted message. Any other kind may set firstResume.
 */
package app.callback2

import app.feed3.LoadTalkMessagesLambda
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.talk.TalkMessageVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ResultCallback(
    private val owner: TalkFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (kind) {
            // 定位结果：需要时按所在地区加载动态，否则结束刷新
            0 -> {
                val location = data as LocationBean?
                if (owner.locationRequested) {
                    // When locationRequested is true, the location must be non-null; this
                    // assertion throws otherwise.
                    location!!

                    owner.talkViewModel?.also {
                        val province = location.province
                        val city = location.city
                        val region = location.district
                        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                        val callback = TalkListObserver(owner)
                        // The load runs on Dispatchers.IO inside viewModelScope, so it is
                        // cancelled when the view model is cleared; results are passed to
                        // TalkListObserver.
                        it.viewModelScope.launch(Dispatchers.IO) {
                            LoadTalkMessagesLambda(
                                province,
                                city,
                                region,
                                it,
                                time,
                                callback
                            ).load()
                        }
                    }

                    // The flag is reset right after launching, so a later location result that
                    // arrives without a new request only ends the refresh.
                    owner.locationRequested = false
                } else {
                    owner.talkBinding?.refresher?.isRefreshing = false
                }
            }
            // 同步单条动态的点赞和评论数
            1 -> {
                val message = data as TalkMessageVo?
                if (message != null) {
                    // indexOfFirst yields -1 when no id matches. Every entry with that id is
                    // updated, but only a position at or above Constants.ZERO is notified.
                    val position = owner.talkAdapter?.messages?.indexOfFirst { it.id == message.id }
                    owner.talkAdapter?.messages?.forEach {
                        if (it.id == message.id) {
                            it.apply {
                                praise = message.praise
                                praiseAmount = message.praiseAmount
                                commentAmount = message.commentAmount
                            }
                        }
                    }
                    position?.takeIf { it >= Constants.ZERO }?.let {
                        owner.talkAdapter?.notifyItemChanged(it)
                    }

                }
            }
            // 从列表中移除已删除的动态
            2 -> {
                val message = data as TalkMessageVo?
                owner.talkAdapter?.also {

                    if (message != null) {
                        val position = it.messages!!.indexOfFirst { elem ->
                            elem.id == message.id
                        }
                        if (position >= Constants.ZERO) {
                            it.messages!!.removeAt(position)
                            it.notifyItemRemoved(position)
                        }
                    }

                }
            }
            else -> {
                // firstResume is set only when location checking is disabled; otherwise this kind
                // changes nothing.
                if (!owner.locationCheckEnabled) {
                    owner.firstResume = true
                }
            }
        }
    }

}
