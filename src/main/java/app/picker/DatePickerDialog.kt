/*
 * Assigning a builder builds the whole sheet in code and docks it full width at the bottom.
 * createView resolves the time bounds, using defaults when the builder gives none, and copies
 * their fields into DateTimePicker. It then makes one NumberPicker for each visible type, in
 * year-to-second order, and ties each wheel's changes to the matching updater. DateTimePicker
 * reports each new time through onTimeChanged, which feeds selectedDate, and the confirm button
 * passes that value to the builder's callback.
 */
package app.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ResultHandler
import com.telratia.koalas.picker.number.NumberPicker
import java.util.Calendar

/**
 * Dialog at the bottom of the screen with the number wheels a DatePickerBuilder asks for (year,
 * month, day …), kept in range by DateTimePicker. The confirm button hands the selected time in
 * milliseconds to the builder's callback.
 */
class DatePickerDialog @JvmOverloads constructor(
    context: Context, theme: Int = 0
) : Dialog(context, theme) {

    /** Time the wheels show, in milliseconds; set through ResultHandler kind 7 on every change. */
    var selectedDate: Long = 0

    /** Line that shows the selected date with its weekday. */
    var dateView: TextView? = null

    /**
     * A single DateTimePicker serves the dialog. Assigning a new builder registers fresh wheels on
     * this same picker.
     */
    private val picker = DateTimePicker()

    /**
     * Every non-null assignment rebuilds and replaces the content. Assigning null keeps the
     * current view.
     */
    var builder: DatePickerBuilder? = null
        set(value) {
            field = value
            if (value != null) {
                setContentView(createView(value))
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window?.setGravity(Gravity.BOTTOM)
            }
        }

    private fun createView(builder: DatePickerBuilder): View {
        val density = context.resources.displayMetrics.density
        // 16 dp in pixels. For example, density 2.0 gives 32 px.
        val padding = (16 * density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(padding, padding, padding, padding)

        val titleView = TextView(context)
        titleView.text = builder.title
        titleView.textSize = 17f
        titleView.gravity = Gravity.CENTER
        val dateView = TextView(context)
        dateView.gravity = Gravity.CENTER
        // displayType 0 heads the sheet with the title, any other value with the selected date
        if (builder.displayType == 0) dateView.visibility = View.GONE else titleView.visibility = View.GONE
        root.addView(titleView)
        root.addView(dateView)
        this.dateView = dateView

        // Without bounds the wheels run from 1900 to a hundred years from now
        val lower = if (builder.minDate > 0) builder.minDate else Calendar.getInstance().apply {
            set(1900, Calendar.JANUARY, 1, 0, 0, 0)
        }.timeInMillis
        // When there is no maxDate, the bound is pushed a hundred years ahead and then set to the
        // last second of December 31 of that year.
        val upper = if (builder.maxDate > 0) builder.maxDate else Calendar.getInstance().apply {
            add(Calendar.YEAR, 100)
            set(get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59)
        }.timeInMillis
        val min = Calendar.getInstance().apply { timeInMillis = lower }
        val max = Calendar.getInstance().apply { timeInMillis = upper }
        // The picker gets the raw builder values, zeros included. The per-field limits below come
        // from the resolved lower and upper bounds.
        picker.minTimeMillis = builder.minDate
        picker.maxTimeMillis = builder.maxDate
        // Calendar.MONTH counts from 0, so adding 1 matches the month wheel's 1 to 12.
        picker.minMonth = min[Calendar.MONTH] + 1
        picker.minDay = min[Calendar.DAY_OF_MONTH]
        picker.minHour = min[Calendar.HOUR_OF_DAY]
        picker.minMinute = min[Calendar.MINUTE]
        picker.minSecond = min[Calendar.SECOND]
        picker.maxYear = max[Calendar.YEAR]
        picker.maxMonth = max[Calendar.MONTH] + 1
        picker.maxDay = max[Calendar.DAY_OF_MONTH]
        picker.maxHour = max[Calendar.HOUR_OF_DAY]
        picker.maxMinute = max[Calendar.MINUTE]
        picker.maxSecond = max[Calendar.SECOND]

        val types = if (builder.visibleFields.isEmpty()) (0..5).toList() else builder.visibleFields.toList()
        val wheels = LinearLayout(context)
        wheels.orientation = LinearLayout.HORIZONTAL
        // Looping over 0..5 instead of over types keeps the wheels in year-to-second order and
        // skips duplicates and unknown values. For example, visibleFields [2, 0] still gives year,
        // then day.
        for (type in 0..5) {
            if (type !in types) continue
            val wheel = NumberPicker(context)
            when (type) {
                // Only the year wheel takes its range from the bounds. The other types get fixed
                // full ranges here, with seconds and minutes both at 0 to 59.
                0 -> { wheel.minValue = min[Calendar.YEAR]; wheel.maxValue = max[Calendar.YEAR] }
                1 -> { wheel.minValue = 1; wheel.maxValue = 12 }
                2 -> { wheel.minValue = 1; wheel.maxValue = 31 }
                3 -> { wheel.minValue = 0; wheel.maxValue = 23 }
                else -> { wheel.minValue = 0; wheel.maxValue = 59 }
            }
            // Hour, minute and second units always apply. Year, month and day units apply only
            // when their show flag is set.
            val unit = when (type) {
                0 -> if (builder.showYear) builder.yearUnit else ""
                1 -> if (builder.showMonth) builder.monthUnit else ""
                2 -> if (builder.showDay) builder.dayUnit else ""
                3 -> builder.hourUnit
                4 -> builder.minuteUnit
                else -> builder.secondUnit
            }
            // An empty unit leaves the default number text. A unit "m" turns 7 into "7m".
            if (unit.isNotEmpty()) wheel.setFormatter { "$it$unit" }
            val updater = when (type) {
                0 -> picker.yearUpdater
                1 -> picker.monthUpdater
                2 -> picker.dayUpdater
                3 -> picker.hourUpdater
                4 -> picker.minuteUpdater
                else -> picker.secondUpdater
            }
            // The changed values are ignored. Any change just runs the updater for this wheel's
            // type.
            wheel.setOnValueChangedListener { _, _, _ -> updater.execute() }
            picker.setPicker(type, wheel)
            // Width 0 with weight 1 gives each wheel an equal share of the row.
            wheels.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(wheels)

        val confirmView = TextView(context)
        confirmView.text = builder.confirmText
        confirmView.textSize = 16f
        confirmView.gravity = Gravity.CENTER
        confirmView.setPadding(padding, padding, padding, padding)
        confirmView.setOnClickListener {
            // The callback receives selectedDate as it stands at the moment of the click.
            builder.callback?.invoke(selectedDate)
            dismiss()
        }
        root.addView(confirmView)

        setCancelable(builder.isCancelable)
        // This is assigned before setTimeMillis below, so the listener is already in place when
        // the first time is set.
        picker.onTimeChanged = { ResultHandler(this@DatePickerDialog, 7).invoke(it) }
        picker.setVisiblePickers(types, true)
        val first = if (builder.selectedDate > 0) builder.selectedDate else System.currentTimeMillis()
        // The first time is clamped into the bounds. A selectedDate earlier than minDate opens at
        // minDate. coerceIn throws IllegalArgumentException if lower is greater than upper, for
        // example when minDate is later than maxDate.
        picker.setTimeMillis(first.coerceIn(lower, upper))
        return root
    }
}
