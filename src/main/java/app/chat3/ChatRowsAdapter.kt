package app.chat3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.CityDistrictBinding
import app.chat.ResultHandler
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import app.listener.OnItemLongClickListener
import app.util.TimeFormatter
import coil.util.CoilUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.RowVo
import com.telratia.koalas.bean.user.UserVo
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.LinkedList

/**
 * Shows one row per RowVo in rows. If imageLoader is null, a portrait that needs the loader keeps
 * its placeholder.
 */
class ChatRowsAdapter(private val imageLoader: CacheViewModel?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var rows: LinkedList<RowVo> = LinkedList()
    var callback: ItemClickListener2? = null
    var rowListener: OnItemLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.chat_rows_item, parent, false)
        val chatRoot = view as ConstraintLayout
        // id of the first required child that is missing
        var missingId: Int = R.id.latest_message
        val latestMessage = ViewBindings.findChildViewById<TextView>(view, R.id.latest_message)
        // Each check that passes moves missingId to the next child, so a failure reports the first
        // absent view. latest_message_layout and status are required even though the binding does
        // not keep them.
        if (latestMessage != null) {
            missingId = R.id.latest_message_layout
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.latest_message_layout) != null) {
                missingId = R.id.latest_time
                val latestTime = ViewBindings.findChildViewById<TextView>(view, R.id.latest_time)
                if (latestTime != null) {
                    missingId = R.id.nick_name
                    val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name)
                    if (nickName != null) {
                        missingId = R.id.portrait
                        val portrait = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait)
                        if (portrait != null) {
                            missingId = R.id.status
                            if (ViewBindings.findChildViewById<ImageView>(view, R.id.status) != null) {
                                missingId = R.id.unread_number
                                val unreadNumber = ViewBindings.findChildViewById<TextView>(view, R.id.unread_number)
                                if (unreadNumber != null) {
                                    return RowViewHolder(
                                        CityDistrictBinding(
                                            chatRoot, chatRoot, latestMessage, latestTime,
                                            nickName, portrait, unreadNumber
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Throws instead of returning a holder with null views. The message names the missing
        // resource.
        val resourceName: String = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount() = rows.size

    /**
     * Cancels any pending Coil request on the portrait, so a late image cannot land in the reused
     * row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val rowHolder = holder as RowViewHolder
        CoilUtils.dispose(rowHolder.binding.portrait)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rowHolder = holder as RowViewHolder
        val rowVo = rows[position]
        val user: UserVo? = rowVo.user
        val binding = rowHolder.binding
        if (user != null) {
            // Without a profile, the gender placeholder is set first. It is then replaced by the
            // cached file, or by an async load reported through ResultHandler with code 1. With a
            // profile, the row always gets the launcher icon.
            if (user.profile == null) {
                val id: Int =
                    if ((user.gender != null) && (user.gender == Constants.GIRL)) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                binding.portrait.setImageResource(id)
                // This same string is the key for both the cache lookup and the async load.
                val url: String = Constants.MEDIUM_URL + user.avatar
                val portraitFile: File? = imageLoader?.getPortraitFile(url)
                if (portraitFile != null) {
                    val uri: Uri = Uri.parse(portraitFile.path)
                    binding.portrait.setImageURI(uri)
                } else {
                    imageLoader?.loadPortraitAsync(url, ResultHandler(rowHolder, 1))
                }
            } else {
                binding.portrait.setImageResource(R.mipmap.icon_launcher)
            }
        }
        binding.nickName.text = user?.nickname
        binding.latestMessage.text = rowVo.content
        val unread: String = rowVo.unreadNumber.toString()
        val tv: TextView = binding.unreadNumber
        tv.text = unread
        // The count text is set even when hidden. Only values above ZERO make it visible.
        if (rowVo.unreadNumber > Constants.ZERO) {
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
        val sendDate: Date = rowVo.time
        val now: Date = TimeFormatter.now()
        // elapsed time in milliseconds
        val days: Long = now.time - sendDate.time
        val instance: Calendar = Calendar.getInstance()
        instance.time = sendDate
        val hour: Int = instance.get(Calendar.HOUR_OF_DAY)
        val time: String
        // Under 86,400,000 ms (24 h), shows hour text plus hh:mm. Under 48 h, shows 昨天. Under
        // 29,376,000,000 ms (340 days), shows month and day. Anything older adds the year. The
        // thresholds use elapsed time, not calendar dates, so a message sent 23 h ago may be on
        // the previous date.
        if (days < 86400000L) {
            time = TimeFormatter.hourText(hour) + TimeFormatter.format("hh:mm", sendDate)
        } else if (days < 172800000L) {
            time = "昨天"
        } else if (days < 29376000000L) {
            time = TimeFormatter.format("M月d日 ", sendDate)
        } else {
            time = TimeFormatter.format("YYYY年M月d日 ", sendDate)
        }
        binding.latestTime.text = time
        // Both listeners capture position at bind time, so rows must be rebound whenever rows
        // shifts. Type 0 selects the RowVo branch of RowLongClickListener.
        val listener: ItemClickListener = ItemClickListener(this, rowVo, position, 1)
       val rowRoot = binding.chatRoot
        rowRoot.setOnClickListener(listener)
        val rowLongListener: RowLongClickListener =
            RowLongClickListener(this, rowVo, position, 0)
        rowRoot.setOnLongClickListener(rowLongListener)
    }
}
