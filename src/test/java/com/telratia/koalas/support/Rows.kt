package com.telratia.koalas.support

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The row of [list] that shows [text], if any. */
fun RecyclerView.rowWith(text: String): View? =
    (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> texts(row).any { it == text } }

/** The first view in [v] (itself included) that has a click listener. */
fun clickable(v: View): View? {
    if (v.hasOnClickListeners()) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) clickable(v.getChildAt(i))?.let { return it }
    return null
}

/** The texts of every TextView in [v], itself included. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
