/*
 * Renders dates and durations as short Chinese display text. The relative formatters compare a
 * date either with the current moment or with endOfToday, the last second of today, and choose a
 * wording by millisecond thresholds. Day-period labels come from getDayPeriod. Absolute parts come
 * from formatDate, which builds a new SimpleDateFormat in the default locale on each call. The
 * members at the end forward to these under the names callers use.
 */
package app.util

import com.telratia.koalas.api.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/**
 * Other names callers use for [TimeFormatter].
 */
typealias TimeUtils = TimeFormatter
typealias DateUtil = TimeFormatter

object TimeFormatter {

    /**
     * Measuring from the end of today instead of from now makes the first threshold mean the same
     * calendar day. For example, yesterday at 22:00 is about 26 hours before 23:59:59 today, so it
     * gets "昨天 " plus the period and a 12-hour time: "昨天 晚上10:00". The 29376000000 threshold is
     * 340 days; beyond it the year is shown.
     */
    fun formatPastTime(past: Date): String {
        val today: Date = endOfToday()
        val diff = today.time - past.time
        val calendar = Calendar.getInstance()
        calendar.time = past
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        return when {
            diff < 86400000 -> getDayPeriod(hour) + formatDate("hh:mm", past)
            diff < (86400000 shl 1) -> "昨天 " + getDayPeriod(hour) + formatDate("hh:mm", past)
            diff < 29376000000 -> formatDate("M月d日 ", past) + Constants.SPACE + getDayPeriod(hour) +
                    formatDate("hh:mm", past)
            else -> formatDate("yyyy年M月d日 ", past) + Constants.SPACE + getDayPeriod(hour) +
                    formatDate("hh:mm", past)
        }
    }

    fun formatDuration(milliseconds: Long): String {
        // The first modulo drops whole days, and minutes and seconds come from the remainder
        // within the hour and the minute. For example, 125000 ms gives 2 minutes and 5 seconds,
        // which read "02:05" when the hour count is zero.
        val hours = (milliseconds % (1000 * 60 * 60 * 24)) / Constants.ONE_HOUR
        val minutes = (milliseconds % (1000 * 60 * 60)) / 60000
        val seconds = (milliseconds % (1000 * 60)) / 1000
        var hoursStr =  hours.toString()
        if (hours < 10)
            hoursStr = "0$hours"
        var minutesStr =  minutes.toString()
        if (minutes < 10)
            minutesStr = "0$minutes"
        var secondsStr =  seconds.toString()
        if (seconds < 10)
            secondsStr = "0$seconds"

        return when {
            // Zero milliseconds give an empty string; a zero hour count drops the hour field.
            milliseconds.toInt() == 0 -> ""
            hours.toInt() == 0 -> "$minutesStr:$secondsStr"
            else -> "$hoursStr:$minutesStr:$secondsStr"
        }
    }

    // Last second of the current day
    fun endOfToday(): Date {
        // Formatting today as yyyy-MM-dd and parsing it back gives local midnight; adding a day
        // and taking away a second gives 23:59:59.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date: Date? = sdf.parse(sdf.format(Date()))
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.SECOND, -1)
        return calendar.time
    }

    /**
     * Null gives an empty string. A date on today's calendar day shows whole minutes or hours
     * before now, truncated. Earlier dates count from the end of today, so anything yesterday
     * reads "昨天". A date three days back at noon is about 3.5 days before that mark and reads
     * "3天前"; this form holds up to 28 days, then month and day are shown, and after 340 days the
     * year too.
     */
    fun formatFriendlyDate(date: Date?): String {
        return date?.let {
            val today = formatDate("yyyy-MM-dd", Date())
            val compare = formatDate("yyyy-MM-dd", date)
            if (today.contentEquals(compare)) {
                val diff = System.currentTimeMillis() - date.time
                if (diff < Constants.ONE_HOUR) "${diff / 60000}分钟前"
                else "${diff / Constants.ONE_HOUR}小时前"
            } else {
                val diff = endOfToday().time - date.time
                when {
                    diff < 172800000 -> "昨天"
                    diff < 2419200000 -> "${diff / 86400000}天前"
                    diff < 29376000000 -> formatDate("M月d日 ", date)
                    else -> formatDate("yyyy年M月d日 ", date)
                }
            }
        } ?: ""
    }

    fun formatRecentTime(date: Date?): String {
        return date?.let {
            // Unlike formatFriendlyDate, this measures from now and rounds up: 7.2 minutes ago
            // reads "8分钟前", under five minutes reads "刚刚", and 24 to 48 hours reads "昨天" with a
            // 24-hour time.
            val diff = ((System.currentTimeMillis() - it.time).toDouble())
            when {
                diff < 300000 -> "刚刚"
                diff < Constants.ONE_HOUR -> "${ceil(diff / 60000).toInt()}分钟前"
                diff < 86400000 -> "${ceil(diff / Constants.ONE_HOUR).toInt()}小时前"
                diff < 172800000 -> "昨天" + formatDate("HH:mm", date)
                diff < (86400000 * 3) -> "2天前"
                diff < (86400000 * 4) -> "3天前"
                diff < 29376000000 -> formatDate("M-d", date)
                else -> formatDate("yyyy-M-d", date)
            }
        } ?: ""
    }

    /**
     * Hours 0 to 24 map to a day-period label; any other value gives an empty string.
     */
    fun getDayPeriod(hour: Int): String {
        return when (hour) {
            0,1,2,3,4,5 -> "凌晨"
            6,7 -> "早上"
            8,9,10,11, 12 -> "上午"
            13,14 -> "中午"
            15,16,17 -> "下午"
            18,19,20,21,22,23, 24 -> "晚上"
            else -> ""
        }
    }

    fun formatDate(pattern: String, date: Date): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /**
     * Rounds the remaining time up in the largest unit that fits, e.g. 90 seconds left gives "2分钟"
     * and 25 hours gives "2天". A past or sub-second time gives "0秒".
     */
    fun formatVipRemaining(vipTime: Date): String {
        val diff = ((vipTime.time - Date().time).toDouble())
        return when {
            diff < 1000 -> "0秒"
            diff < 60000 -> "${ceil(diff / 1000).toInt()}秒"
            diff < 3600000 -> "${ceil(diff / 60000).toInt()}分钟"
            diff < 86400000 -> "${ceil(diff / 3600000).toInt()}小时"
            else -> "${ceil(diff / 86400000).toInt()}天"
        }
    }

    // The names callers use for the members above.

    fun now(): Date = Date()

    fun hourText(hour: Int): String = getDayPeriod(hour)

    fun format(pattern: String, date: Date): String = formatDate(pattern, date)

    // Feed, comment and reply times.
    fun format(date: Date?): String = formatFriendlyDate(date)

    fun invoke(date: Date?): String = formatFriendlyDate(date)

    // Talk and recommendation times.
    fun formatTime(date: Date?): String = formatRecentTime(date)
}
