/*
 * Lists recharge options. onCreateViewHolder inflates mine_pay_item and wraps its amount, time_day
 * and unit views in a MultiLayoutBinding; if one is missing it throws, naming the first missing
 * ID. onBindViewHolder shows the formatted money, the unit and the day count followed by a
 * localized day word. It sets the selected state from each item and attaches an app.chat3
 * ItemClickListener with kind 4.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat3.ItemClickListener
import app.databinding.MultiLayoutBinding
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.RechargeTypeVo
import java.text.NumberFormat

class RechargeAdapter : RecyclerView.Adapter<RechargeViewHolder>() {
    /**
     * Uses the default locale with grouping turned off, so 12000.0 is shown as "12000" rather than
     * "12,000", and trailing zero decimals are dropped.
     */
    val amountFormat: NumberFormat
    var clickListener: ItemClickListener2? = null
    var items: List<RechargeTypeVo> = emptyList()

    init {
        amountFormat = NumberFormat.getInstance()
        amountFormat.isGroupingUsed = false
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mine_pay_item, parent, false)
        // Holds the ID being looked up, so the exception reports the first view that is missing.
        var missingId = R.id.amount
        val amount = ViewBindings.findChildViewById<TextView>(view, R.id.amount)
        if (amount != null) {
            // The inflated root must be a ConstraintLayout; it serves as both the binding root and
            // one bound view.
            val layout = view as ConstraintLayout
            missingId = R.id.time_day
            val timeDay = ViewBindings.findChildViewById<TextView>(view, R.id.time_day)
            if (timeDay != null) {
                missingId = R.id.unit
                val unit = ViewBindings.findChildViewById<TextView>(view, R.id.unit)
                if (unit != null) {
                    return RechargeViewHolder(MultiLayoutBinding(layout, amount, layout, timeDay, unit, 11))
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RechargeViewHolder, position: Int) {
        // The day word is appended directly after dayNum with no space, so a dayNum of 30 shows as
        // "30" followed by that resource string.
        val day = holder.binding.rootGroup.resources.getString(R.string.day)
        // A null money value shows an empty string; 98.50 shows as "98.5".
        items[position].also { vo ->
            holder.binding.also {
                (it.fourthView as TextView).text = vo.money?.toDouble()?.let { money -> amountFormat.format(money) } ?: ""
                (it.thirdView as TextView).text = vo.unit
                (it.secondView as TextView).text = "${vo.dayNum}$day"
                // Selection is set again on every bind, so recycled rows always reflect the
                // current item's selected flag.
                it.firstView.also { view ->
                    view.isSelected = vo.selected
                    view.setOnClickListener(ItemClickListener(this@RechargeAdapter, vo, position, 4))
                }
            }
        }
    }
}
