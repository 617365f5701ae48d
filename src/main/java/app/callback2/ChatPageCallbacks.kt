/*
 * Dispatches one of three RecommendFragment callbacks chosen by kind, so one Function1 class can
 * stand in for several lambdas. Kind 0 takes a location answer and, only while hasLocationResult
 * is set, runs a RecommendFeedQueryTask on the feed view model's scope on the IO dispatcher. The
 * task gets the province, city, district and a timestamp, and a RefreshUsersCallback redraws the
 * list. Kind 1 sets firstResume when location checking is off. Any other kind copies a synced
 * TomoVo onto the matching user's item.
 */
package app.callback2

import androidx.lifecycle.viewModelScope
import app.feed3.RecommendFeedQueryTask
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.common.TomoVo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatPageCallbacks(
    private val host: RecommendFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The cast accepts null, but when hasLocationResult is true the assertion below
                // throws NullPointerException on a null location, so callers must pass a real
                // location in that state.
                val location = arg as LocationBean?
                with(host) {
                    if (hasLocationResult) {
                        location!!
                        feedViewModel?.let {
                            val province = location.province
                            val city = location.city
                            val district = location.district
                            val now = Date()
                            // The timestamp is year-month-day and 24-hour time in the device's
                            // default locale, taken once before the coroutine starts.
                            val dateFormat =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                    .format(now)
                            val callback = RefreshUsersCallback(this)

                            it.viewModelScope.launch(Dispatchers.IO) {
                                RecommendFeedQueryTask(
                                    province,
                                    city,
                                    district,
                                    it,
                                    dateFormat,
                                    callback
                                ).run()
                            }
                        }
                        // The flag is cleared even when feedViewModel is null, so one location
                        // answer starts at most one query and a null view model drops it.
                        hasLocationResult = false
                    }
                }

            }
            1 -> {
                with(host) {
                    if (!locationCheckEnabled) {
                        firstResume = true
                    }
                }
            }
            else -> {
                val syncedFeed = arg as TomoVo
                // indexOfFirst stops at the first item whose user id matches, so only that item's
                // tomo and black fields change, even if the same user appears twice.
                val position = host.adapter!!.items.indexOfFirst {
                    it.run {
                        val matched = syncedFeed.userId == user?.id
                        if (matched) {
                            tomo = syncedFeed.tomo
                            black = syncedFeed.black
                        }
                        matched
                    }
                }
                host.adapter?.notifyItemChanged(position)
            }
        }
    }
}
