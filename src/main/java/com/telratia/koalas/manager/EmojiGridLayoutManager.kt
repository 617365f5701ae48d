/*
 * Picks the grid's column count as how many emoji_item_width items fit across the screen width in
 * pixels.
 */
package com.telratia.koalas.manager

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import com.telratia.koalas.R

class EmojiGridLayoutManager(context: Context?) : GridLayoutManager(context, spanCount(context!!))

private fun spanCount(context: Context): Int {
    val widthPixels = context.resources.displayMetrics.widthPixels
    val dimension = context.resources.getDimension(R.dimen.emoji_item_width).toInt()
    var spanCount = widthPixels / dimension
    // Round toward negative infinity (floor division)
    if ((widthPixels - spanCount * dimension) != 0 && (widthPixels xor dimension) < 0) {
        spanCount -= 1
    }
    return spanCount
}
