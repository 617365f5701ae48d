package com.telratia.koalas.picker.number

import android.content.Context
import android.util.AttributeSet

/**
 * One number wheel of the date picker (year, month, day …); the platform wheel does the work.
 */
class NumberPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : android.widget.NumberPicker(context, attrs)
