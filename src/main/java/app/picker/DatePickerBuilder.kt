package app.picker

import android.content.Context

/**
 * Settings of a DatePickerDialog: which wheels show, the allowed range, the first selection,
 * labels and the callback that gets the chosen time in milliseconds.
 */
class DatePickerBuilder() {
    lateinit var context: Context
    var theme: Int = 0
    var title: String? = null
    /** Wheel types to show, 0 = year … 5 = second; empty means all six. */
    var visibleFields: IntArray = intArrayOf(0, 1, 2)
    /** Whether the year, month and day wheels carry their unit after the number. */
    var showYear: Boolean = false
    var showMonth: Boolean = false
    var showDay: Boolean = false
    var isCancelable: Boolean = true
    /** Bounds and first selection in milliseconds; 0 means no bound / now. */
    var minDate: Long = 0
    var maxDate: Long = 0
    var selectedDate: Long = 0
    /** 0 shows the title at the top, any other value the selected date with its weekday. */
    var displayType: Int = 0
    var callback: ((Any?) -> Any?)? = null
    var confirmText: String? = null
    /** Kept for callers that hand in a list; the date wheels don't read it. */
    var items: MutableList<String>? = null
    var yearUnit: String = ""
    var monthUnit: String = ""
    var dayUnit: String = ""
    var hourUnit: String = ""
    var minuteUnit: String = ""
    var secondUnit: String = ""

    constructor(context: Context) : this() {
        this.context = context
    }
}
