/*
 * Holds the single TextView of a float menu row, looked up once per holder so that binding does
 * not search the layout again.
 */
package floatmenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.R

class FloatMenuViewHolder(itemValue: View) : RecyclerView.ViewHolder(itemValue) {
    val valueView: TextView = itemValue.findViewById(R.id.tv_value)
}
