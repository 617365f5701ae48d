// Stand-in for ctetin's ExpandableTextView (not served): a small working replacement with only the member the
// app calls. setContent shows the text folded to a few lines; a tap unfolds or folds it.
package com.ctetin.expandabletextviewlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var expanded = false

    init {
        maxLines = FOLDED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else FOLDED_LINES
        }
    }

    fun setContent(content: String?) {
        expanded = false
        maxLines = FOLDED_LINES
        text = content ?: ""
    }

    companion object {
        const val FOLDED_LINES = 4
    }
}
