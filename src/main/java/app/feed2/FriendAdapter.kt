/*
 * Shows a list of NewestFriendVo rows. onCreateViewHolder inflates mine_be_focused_item, looks up
 * each required child view by ID and packs them into a ListItemBinding2; it throws if any view is
 * missing. onBindViewHolder fills one row from items[position]: a gender placeholder avatar, then
 * a cached or asynchronously loaded picture; an age worked out from a birth date; the message; a
 * send time in one of three formats; and the accept state. The click and long-click listener
 * objects read clickListener and longClickListener when the user taps, so those can be assigned
 * after rows are bound.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat.ResultHandler
import app.databinding.ListItemBinding2
import app.imagecache.NewestCacheViewModel
import app.listener.ItemClickListener2
import app.listener.OnItemLongClickListener
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.mine.NewestFriendVo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import coil.load
import app.util.showNickname

class FriendAdapter(val imageCache: NewestCacheViewModel?) : RecyclerView.Adapter<FriendViewHolder>() {
    var clickListener: ItemClickListener2? = null
    var longClickListener: OnItemLongClickListener? = null
    var items: List<NewestFriendVo> = emptyList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mine_be_focused_item, parent, false)
        // missingId always holds the ID about to be looked up, so the exception at the end names
        // the first view that was not found.
        var missingId = R.id.accept
        val accept = ViewBindings.findChildViewById<TextView>(view, R.id.accept)
        if (accept != null) {
            missingId = R.id.added
            val added = ViewBindings.findChildViewById<TextView>(view, R.id.added)
            if (added != null) {
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age)
                if (age != null) {
                    missingId = R.id.age_region
                    if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) != null) {
                        // The root must be a ConstraintLayout; it is passed twice, as the root and
                        // as one of the bound views.
                        val layout = view as ConstraintLayout
                        missingId = R.id.message
                        val message = ViewBindings.findChildViewById<TextView>(view, R.id.message)
                        if (message != null) {
                            missingId = R.id.nick
                            val nick = ViewBindings.findChildViewById<TextView>(view, R.id.nick)
                            if (nick != null) {
                                missingId = R.id.portrait
                                val portrait = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait)
                                if (portrait != null) {
                                    missingId = R.id.send_time
                                    val sendTime = ViewBindings.findChildViewById<TextView>(view, R.id.send_time)
                                    if (sendTime != null) {
                                        missingId = R.id.sex
                                        val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex)
                                        if (sex != null) {
                                            return FriendViewHolder(
                                                ListItemBinding2(layout, accept, added, age, layout, message, nick, portrait, sendTime, sex)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, which makes the failing layout
        // easy to find.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val binding = holder.binding
        val focused = items[position]
        val friend = focused?.user
        friend?.apply {
            // GIRL gets the zi_xia placeholder, and any other value, null included, gets
            // zhi_zun_bao. It is set first so a recycled row never shows the previous friend while
            // a load is pending.
            val resource = when (gender) {
                Constants.GIRL -> R.mipmap.zi_xia
                else -> R.mipmap.zhi_zun_bao
            }
            binding.filterImage.setImageResource(resource)
            val imageUrl = Constants.MEDIUM_URL + avatar
            // The row's avatar URL, so a late load for a friend this row no longer shows is dropped.
            binding.filterImage.setTag(R.id.loading_url, imageUrl)
            // A non-null result is a locally cached file that Coil loads straight away; with no
            // imageCache the placeholder stays.
            val avatar = imageCache?.getNewestFile(imageUrl)
            if (avatar != null) {
                binding.filterImage.load(avatar)
            } else imageCache?.also {
                val callback = ResultHandler(holder, 5)
                // The load runs on the IO dispatcher inside viewModelScope, so it is cancelled
                // when that view model is cleared.
                imageCache.viewModelScope.launch(Dispatchers.IO) {
                    imageCache.loadImage(imageUrl) { if (binding.filterImage.getTag(R.id.loading_url) == imageUrl) callback(it) }
                }
            }
            // The return value is taken as the birth date; a null date, or one later than now,
            // gives Constants.ZERO.
            val dob = showNickname(this, binding.badgeLayout as TextView)
            val calendar = Calendar.getInstance()
            // Whole years since birth, one less while this year's birthday is still ahead
            val age = if (dob == null || calendar.time.before(dob)) Constants.ZERO else {
                // The current year, month and day are read before calendar.time is overwritten
                // with the birth date, so this order must stay.
                val y1 = calendar.get(Calendar.YEAR)
                val m1 = calendar.get(Calendar.MONTH)
                val d1 = calendar.get(Calendar.DAY_OF_MONTH)
                calendar.time = dob
                val y0 = calendar.get(Calendar.YEAR)
                val m0 = calendar.get(Calendar.MONTH)
                val d0 = calendar.get(Calendar.DAY_OF_MONTH)
                var result = y1 - y0
                // Example: the current month index is 2 and the day is 10, while the birth month
                // index is 2 and the day is 15. The birthday is still ahead, so one year is
                // removed from the raw difference. A later birth month also removes one; an
                // earlier one keeps the difference.
                if (m1 <= m0) {
                    if (m1 != m0) --result else if (d1 < d0) --result
                }
                result
            }
            binding.countView.text = age.toString()
            gender?.apply {
                // BOY gets sex_boy and any other non-null value gets sex_girl.
                binding.imageView.setImageResource(when (this) {
                    Constants.BOY -> R.mipmap.sex_boy
                    else -> R.mipmap.sex_girl
                })
            }
        }
        // The message text is only replaced when the item has one.
        focused?.message?.apply {
            (binding.footerLayout as TextView).text = this
        }
        focused?.createTime?.apply createTime@{
            val sendTime = binding.iconView as TextView
            // Formatting and re-parsing with a date-only pattern cuts the current time down to
            // midnight today in the default time zone.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val today = format.parse(format.format(Date()))
            val calendar = Calendar.getInstance()
            calendar.time = today!!
            // Adding a day and removing a second gives 23:59:59 at the end of today.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.SECOND, -1)
            // Any time today is less than one day before that end, for example 00:00:00 is
            // 86,399,000 ms before it. One second earlier, 23:59:59 yesterday, is exactly
            // 86,400,000 ms before it and gets a date format. Future times give a negative gap and
            // also show hh:mm.
            if (calendar.time.time - time < TimeUnit.DAYS.toMillis(1)) {
                sendTime.text = SimpleDateFormat("hh:mm", Locale.getDefault()).format(this)
            } else {
                Calendar.getInstance().apply { time = this@createTime }.let {
                    // Dates in the current calendar year use the month-day pattern; other years
                    // use the pattern that also carries the year.
                    sendTime.text = if (it.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        SimpleDateFormat("MM\u6708dd\u65e5", Locale.getDefault()).format(this)
                    } else {
                        SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.getDefault()).format(this)
                    }
                }
            }
        }
        // Tapping or long-pressing the row body sends kind 0, which only forwards to the adapter's
        // listeners.
        binding.contentGroup.also {
            it.setOnLongClickListener(ItemLongClickListener(this, focused, position, 0))
            it.setOnClickListener(ItemClickListener(this, focused, position, 0))
        }
        binding.filterImage.also {
            // Only a long-press is wired on the avatar, with kind 1.
            it.setOnLongClickListener(ItemLongClickListener(this, focused, position, 1))
        }
        // accept must be non-null, or binding throws a NullPointerException here.
        val accept = focused?.accept!!
        binding.subtitleView.apply {
            // subtitleView and titleView use opposite visibility, so exactly one of the two shows
            // for each row.
            visibility = when (accept) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
        binding.titleView.apply {
            visibility = when (accept) {
                true -> View.GONE
                else -> View.VISIBLE
            }
            // Kind 1 also sets the tapped view's selected state from vo.accept after forwarding
            // the click.
            setOnClickListener(ItemClickListener(this@FriendAdapter, focused, position, 1))
        }
    }
}
