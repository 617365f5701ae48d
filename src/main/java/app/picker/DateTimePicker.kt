/*
 * Keeps a date and time spread over up to six number pickers consistent with month lengths and
 * optional lower and upper bounds. Pickers are attached with setPicker, and readPickerValues
 * copies their values into the cached fields. Each change runs updateDayRange to fit the day count
 * to the month, then updateAllRanges to narrow each smaller field only at the edges.
 * notifyTimeChanged then turns the cached values into epoch milliseconds for onTimeChanged, and
 * setTimeMillis drives the same steps from a timestamp.
 */
package app.picker

import com.telratia.koalas.picker.number.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar

class DateTimePicker {
    var yearPicker: NumberPicker? = null
    var monthPicker: NumberPicker? = null
    var dayPicker: NumberPicker? = null
    var hourPicker: NumberPicker? = null
    var minutePicker: NumberPicker? = null
    var secondPicker: NumberPicker? = null
    var year = 0
    /**
     * Month is 1-based (January is 1); setTimeMillis adds one to the 0-based Calendar.MONTH.
     */
    var month = 0
    var day = 0
    var hour = 0
    var minute = 0
    var second = 0
    var minTimeMillis: Long = 0
    /**
     * The min and max fields for month through second apply only at the edge of the range:
     * minMonth is used only when the year picker is at its minimum, minDay only when year and
     * month both are, and so on down to seconds.
     */
    var minMonth = 1
    var minDay = 1
    var minHour = 0
    var minMinute = 0
    var minSecond = 0
    /**
     * setTimeMillis drops any value below minTimeMillis. A maxTimeMillis of 0 or less means there
     * is no upper bound.
     */
    var maxTimeMillis: Long = 0
    var maxMonth = 12
    var maxDay = 31
    var maxHour = 23
    var maxMinute = 59
    var maxSecond = 59
    var maxYear = 0
    var selectedTimeMillis: Long = 0
    var onTimeChanged: ((timeMillis: Long) -> Unit)? = null
    var visiblePickers: List<Int>? = null
    var wrapSelector: Boolean = true

    /**
     * One update action per picker type, using the same 0..5 indices as setPicker, each running
     * the range updates for a change to its own field.
     */
    val yearUpdater = PickerUpdateAction(this, 0)
    val monthUpdater = PickerUpdateAction(this, 1)
    val dayUpdater = PickerUpdateAction(this, 2)
    val hourUpdater = PickerUpdateAction(this, 3)
    val minuteUpdater = PickerUpdateAction(this, 4)
    val secondUpdater = PickerUpdateAction(this, 5)

    fun setPicker(type: Int, view: NumberPicker?) {
        when (type) {
            0 -> yearPicker = view
            1 -> monthPicker = view
            2 -> dayPicker = view
            3 -> hourPicker = view
            4 -> minutePicker = view
            5 -> secondPicker = view
        }
    }

    /**
     * Reads year and month from the pickers and sets the day picker to 1..days in that month,
     * rewriting it only when the current maximum differs.
     */
    fun updateDayRange() {
        yearPicker?.let {
            year = it.value
        }
        monthPicker?.let {
            month = it.getValue()
        }
        if (month == 2) {
            val y = year
            // last day of February: 1 March minus one day
            val calendar = Calendar.getInstance()
            // Calendar.MARCH is the 0-based month 2. For year 2024 this gives 1 March, and one day
            // back is 29 February, so the maximum is 29; 2023 yields 28.
            calendar[y, Calendar.MARCH] = 1
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            val maxDay = calendar[Calendar.DAY_OF_MONTH]
            if (maxDay == 29) {
                if (dayPicker == null || dayPicker?.maxValue != 29) {
                    dayPicker?.displayedValues = null
                    dayPicker?.minValue = 1
                    dayPicker?.maxValue = 29
                }
            } else {
                if (dayPicker == null || dayPicker?.maxValue != 28) {
                    dayPicker?.displayedValues = null
                    dayPicker?.minValue = 1
                    dayPicker?.maxValue = 28
                }
            }
        } else {
            when (month) {
                // April, June, September and November have 30 days; every other month except
                // February falls through to 31.
                11, 9, 6, 4 -> {
                    if (dayPicker == null || dayPicker?.maxValue != 30) {
                        dayPicker?.displayedValues = null
                        dayPicker?.minValue = 1
                        dayPicker?.maxValue = 30
                    }
                }
                else -> {
                    if (dayPicker == null || dayPicker?.maxValue != 31) {
                        dayPicker?.displayedValues = null
                        dayPicker?.minValue = 1
                        dayPicker?.maxValue = 31
                    }
                }
            }
        }
        // Applied after the month length, so minDay overrides the minimum of 1 set above, but only
        // when year and month both sit at their pickers' minimums.
        if (yearPicker != null) {
            if (year == yearPicker!!.minValue) {
                if (monthPicker != null) {
                    if (month == monthPicker!!.minValue) {
                        dayPicker?.minValue = minDay
                    }
                }
            }
        }
    }

    /**
     * Ranges are set from the largest field down, because each later check compares against the
     * minValue and maxValue just written to the larger pickers. With a year range of 2020..2030
     * and minMonth 6, year 2020 gives months 6..12 and year 2021 gives 1..12.
     */
    fun updateAllRanges() {
        readPickerValues()
        monthPicker?.let {
            it.minValue = if (yearPicker != null) {
                (if (year == yearPicker!!.minValue) minMonth else 1)
            } else {
                1
            }
        }
        monthPicker?.let {
            it.maxValue = if (yearPicker != null) {
                (if (year == yearPicker!!.maxValue) maxMonth else 12)
            } else {
                12
            }
        }
        dayPicker?.let {
            it.minValue = if (yearPicker != null && monthPicker != null) {
                (if (year == yearPicker!!.minValue && month == monthPicker!!.minValue) minDay else 1)
            } else {
                1
            }
        }
        val d = dayPicker
        if (d != null) {
            // At the last year and last month, the maxDay field caps the day; otherwise the cap is
            // the month's length, worked out as in updateDayRange.
            d.maxValue = if (yearPicker != null && year == yearPicker!!.maxValue &&
                monthPicker != null && month == monthPicker!!.maxValue
            ) {
                maxDay
            } else {
                val y = year
                // The values are read again because the month range just set may have moved the
                // month picker's value. The year used for February was captured before this read.
                readPickerValues()
                if (month == 2) {
                    val calendar = Calendar.getInstance()
                    calendar[y, Calendar.MARCH] = 1
                    calendar.add(Calendar.DAY_OF_MONTH, -1)
                    if (calendar[Calendar.DAY_OF_MONTH] == 29) 29 else 28
                } else {
                    if (month != 4 && month != 6 && month != 9 && month != 11) {
                        31
                    } else {
                        30
                    }
                }
            }
        }
        // Hour, minute and second follow the same pattern: the configured bound applies only when
        // every larger picker is at its own bound, otherwise the full 0..23 or 0..59 range is
        // used.
        hourPicker?.let {
            it.minValue = if (yearPicker != null && monthPicker != null && dayPicker != null) {
                (if (year == yearPicker!!.minValue && month == monthPicker!!.minValue && day == dayPicker!!.minValue) minHour else 0)
            } else {
                0
            }
        }
        hourPicker?.let {
            it.maxValue = if (yearPicker != null && monthPicker != null && dayPicker != null) {
                (if (year == yearPicker!!.maxValue && month == monthPicker!!.maxValue && day == dayPicker!!.maxValue) maxHour else 23)
            } else {
                23
            }
        }
        minutePicker?.let {
            it.minValue = if (yearPicker != null && monthPicker != null && dayPicker != null && hourPicker != null) {
                (if (year == yearPicker!!.minValue && month == monthPicker!!.minValue && day == dayPicker!!.minValue && hour == hourPicker!!.minValue) minMinute else 0)
            } else {
                0
            }
        }
        minutePicker?.let {
            it.maxValue = if (yearPicker != null && monthPicker != null && dayPicker != null && hourPicker != null) {
                if (year == yearPicker!!.maxValue && month == monthPicker!!.maxValue && day == dayPicker!!.maxValue && hour == hourPicker!!.maxValue) maxMinute else 59
            } else {
                59
            }
        }
        secondPicker?.let {
            it.minValue =
                if (yearPicker != null && monthPicker != null && dayPicker != null && hourPicker != null && minutePicker != null) {
                    (if (year == yearPicker!!.minValue && month == monthPicker!!.minValue && day == dayPicker!!.minValue && hour == hourPicker!!.minValue && minute == minutePicker!!.minValue) minSecond else 0)
                } else {
                    0
                }
        }
        secondPicker?.let {
            it.maxValue = if (yearPicker != null && monthPicker != null && dayPicker != null && hourPicker != null && minutePicker != null) {
                if (year == yearPicker!!.maxValue && month == monthPicker!!.maxValue && day == dayPicker!!.maxValue && hour == hourPicker!!.maxValue && minute == minutePicker!!.maxValue) maxSecond else 59
            } else {
                59
            }
        }
        setVisiblePickers(visiblePickers, wrapSelector)
    }

    /**
     * Parses the values without zero padding, e.g. 2024-2-5 9:3:7, against yyyy-MM-dd HH:mm:ss,
     * giving a time in the default time zone. selectedTimeMillis is stored before the callback
     * runs.
     */
    fun notifyTimeChanged() {
        readPickerValues()
        val dateText: String = year.toString() + "-" + month + 
                "-" + day + " " + hour + ":" + minute + 
                ":" + second
        val format = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss")
        val date = format.parse(dateText)
        val timeMillis = date.time
        selectedTimeMillis = timeMillis
        if (onTimeChanged != null) {
            onTimeChanged?.invoke(timeMillis)
        }
    }

    /**
     * A value of 0 means the current time. A value below minTimeMillis, or above a positive
     * maxTimeMillis, is dropped without changing anything: with maxTimeMillis 1000, a value of
     * 1500 returns because 1000 lies in 1 until 1500.
     */
    fun setTimeMillis(timeMillis: Long) {
        var value = timeMillis
        if (value == 0L) {
            value = System.currentTimeMillis()
        }
        if (value < minTimeMillis) {
            return
        }
        if (maxTimeMillis in 1L until value) {
            return
        }
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(value)
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        hour = calendar[Calendar.HOUR_OF_DAY]
        minute = calendar[Calendar.MINUTE]
        second = calendar[Calendar.SECOND]
        selectedTimeMillis = value
        yearPicker?.value = year
        monthPicker?.value = month
        // The day range is fitted to the new year and month before the day is set, so a day such
        // as 29 is checked against the right February rather than the previous month's length.
        updateDayRange()
        dayPicker?.value = day
        hourPicker?.value = hour
        minutePicker?.value = minute
        secondPicker?.value = second
        updateAllRanges()
        // notifyTimeChanged re-reads the pickers, so selectedTimeMillis ends up derived from what
        // the pickers hold after the range updates.
        notifyTimeChanged()
    }

    /**
     * Only the listed picker types get the wrap setting, and unlisted pickers keep their current
     * one. A null or empty list is replaced by all six types, 0..5.
     */
    fun setVisiblePickers(visibleList: List<Int>?, wrapSelectorWheel: Boolean) {
        visiblePickers = visibleList
        wrapSelector = wrapSelectorWheel
        if (visibleList.isNullOrEmpty()) {
            visiblePickers = ArrayList()
            (visiblePickers as ArrayList<Int>).add(0)
            (visiblePickers as ArrayList<Int>).add(1)
            (visiblePickers as ArrayList<Int>).add(2)
            (visiblePickers as ArrayList<Int>).add(3)
            (visiblePickers as ArrayList<Int>).add(4)
            (visiblePickers as ArrayList<Int>).add(5)
        }
        for (type in visiblePickers!!) {
            when (type) {
                0 -> yearPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                1 -> monthPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                2 -> dayPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                3 -> hourPicker?.setWrapSelectorWheel(wrapSelectorWheel)
                4 -> minutePicker?.setWrapSelectorWheel(wrapSelectorWheel)
                5 -> secondPicker?.setWrapSelectorWheel(wrapSelectorWheel)
            }
        }
    }

    /**
     * A picker that is not attached leaves its cached field unchanged, so values set by
     * setTimeMillis remain for fields without a picker.
     */
    fun readPickerValues() {
        yearPicker?.let {
            year = it.value
        }
        monthPicker?.let {
            month = it.getValue()
        }
        dayPicker?.let {
            day = it.getValue()
        }
        hourPicker?.let {
            hour = it.getValue()
        }
        minutePicker?.let {
            minute = it.getValue()
        }
        secondPicker?.let {
            second = it.getValue()
        }
    }
}
