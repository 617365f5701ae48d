/*
 * Displays feed posts from items as RecyclerView rows, drawing the single user passed to the
 * constructor as the author on text and video rows. getItemViewType chooses a layout number from
 * the post's media list, onCreateViewHolder inflates the matching binding inside a holder class,
 * and onBindViewHolder picks its branch from that holder class, so the numbers and classes in
 * those methods must stay in step. Text and video rows are filled here with avatar, nickname, age,
 * gender icon, message and a time and place line, while image rows are handed to
 * MiniFeedViewHolder.bind. Every clickable view gets a MiniFeedClickListener carrying this
 * adapter, the post, the position and a code number that differs for each view.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo
import app.databinding.MiniFeedImageFourItemBinding
import app.databinding.MiniFeedImageOneItemBinding
import app.databinding.MiniFeedImageThreeItemBinding
import app.databinding.MiniFeedImageTwoItemBinding
import app.databinding.MiniFeedTextItemBinding
import app.databinding.MiniFeedVideoItemBinding
import app.listener.ItemClickListener2
import app.util.JsonMapper
import app.util.TimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import app.util.showNickname

class FeedAdapter(user: UserVo?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must hold only MiniFeedVo values: getItemViewType and onBindViewHolder cast each element and
     * throw ClassCastException on anything else.
     */
    val items = ArrayList<Any>()
    /**
     * Shown as the author of every text and video row and compared with the stored user; when
     * null, the avatar, nickname, age and gender views are not filled.
     */
    val user = user
    var listener: ItemClickListener2? = null

    override fun getItemCount(): Int {
        return items.size
    }

    // View types: 1 text, 2 video, 3 to 6 one to four images
    override fun getItemViewType(position: Int): Int {
        // A medium list whose first element has the video type gives 2 whatever its size;
        // otherwise the list size decides, and any size other than Constants.ONE, TWO or THREE
        // falls through to 6.
        val item = items[position] as MiniFeedVo
        val mediumList = item.mediumList
        if (mediumList != null) {
            if (mediumList.size != Constants.ZERO) {
                val type = mediumList.get(Constants.ZERO).type
                if (type != null && type == Constants.TYPE_MEDIA_VIDEO) {
                    return 2
                }
                when (mediumList.size) {
                    Constants.ONE -> {
                        return 3;
                    }
                    Constants.TWO -> {
                        return 4;
                    }
                    Constants.THREE -> {
                        return 5;
                    }
                    else -> {
                        return 6
                    }
                }
            }
        }
        // A null or empty medium list counts as a text post.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same cast as in getItemViewType, so a non-MiniFeedVo element throws here too.
        val vo = items[position] as MiniFeedVo
        val user = this.user;
        // The branch follows the holder class made in onCreateViewHolder: view type 1 gives
        // BindingViewHolder, 2 gives MediaItemHolder and the rest give MiniFeedViewHolder.
        if (holder is BindingViewHolder) {
            val binding = holder.binding
            if (binding is MiniFeedTextItemBinding) {
                val textItem = binding
                // The item_size dimension gives the padding for every side, truncated to whole
                // pixels by toInt.
                val dimen = textItem.root.resources.getDimension(R.dimen.item_size);
                val column = Constants.ZERO;
                val constraint = textItem.rootView
                // Only the first row gets top padding; later rows start at zero top and are spaced
                // by the bottom padding of the row above.
                if (position == column) {
                    constraint.setPadding(dimen.toInt(), dimen.toInt(), dimen.toInt(), dimen.toInt())
                } else {
                    constraint.setPadding(dimen.toInt(), Constants.ZERO, dimen.toInt(), dimen.toInt())
                }
                val context = textItem.root.context;
                if (user != null) {
                    // A null gender or any gender other than Constants.GIRL uses the first default
                    // drawable.
                    val id = if (user.gender == null || Constants.GIRL != user.gender) {
                        R.mipmap.zhi_zun_bao
                    } else {
                        R.mipmap.zi_xia
                    }
                    // The default drawable shows while the avatar loads and stays if the load
                    // fails.
                    Glide.with(context).load(Constants.MEDIUM_URL + user.avatar).placeholder(id).error(id).fallback(id).into(textItem.head)

                    // The Date that showNickname returns is used as the birth date for the age
                    // below.
                    val date: Date? = showNickname(user, textItem.nickName)
                    val calendar = Calendar.getInstance()
                    // Age is the year difference, less one when this year's birthday has not come
                    // yet; a null date or one after now gives 0. For example, birth month 5 day
                    // 20, today month 5 day 10, year difference 30: same month and 10 is below 20,
                    // so 29.
                    val age = if (date == null || calendar.time.before(date)) {
                        Constants.ZERO
                    } else {
                        val yearNow = calendar[Calendar.YEAR]
                        val monthNow = calendar[Calendar.MONTH]
                        val dayOfMonthNow = calendar[Calendar.DAY_OF_MONTH]
                        calendar.time = date
                        val yearBirth = calendar[Calendar.YEAR]
                        val monthBirth = calendar[Calendar.MONTH]
                        val dayOfMonthBirth = calendar[Calendar.DAY_OF_MONTH]
                        var age = yearNow - yearBirth
                        // An earlier month always takes a year off, the same month does only when
                        // the day is also earlier, and a later month keeps the difference.
                        if (monthNow <= monthBirth) {
                            if (monthNow == monthBirth) {
                                if (dayOfMonthNow < dayOfMonthBirth){
                                    age--
                                }
                            } else {
                                age--
                            }
                        }
                        age;
                    }
                    textItem.age.text = age.toString()
                    if (user.gender != null) {
                        // Values other than Constants.BOY and Constants.GIRL set no icon.
                        when (user.gender as Int) {
                            Constants.BOY -> {
                                textItem.sex.setImageResource(R.mipmap.sex_boy)
                            }
                            Constants.GIRL -> {
                                textItem.sex.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                    }
                }
                // The stored user is read and parsed from shared preferences on every bind; mode 0
                // is private mode, and a missing key leaves storedUser null.
                val preferences = context.getSharedPreferences("USER_HELPER", 0)
                val storedUserString = preferences.getString("USER_KEY", null);
                val storedUser: UserVo? = if (storedUserString != null) {
                    JsonMapper.fromJson(storedUserString, UserVo::class.java)
                } else{
                    null
                }
                // "More" is shown when the feed user's id differs from the stored user's id. When
                // both ids are null, it is hidden.
                if (user?.id != storedUser?.id) {
                    textItem.more.visibility = View.VISIBLE
                } else {
                    textItem.more.visibility = View.GONE
                }
                textItem.content.setContent(vo.message)
                // The line reads time, separator, city, separator, address; without updateTime the
                // time and its separator are dropped, and with a null or blank address only the
                // city follows, a null city adding nothing. So a post with a time but no city or
                // address shows the time followed by the separator.
                val builder = StringBuilder()
                if (vo.updateTime != null){
                    builder.append(TimeFormatter.invoke(vo.updateTime))
                    builder.append(Constants.SEPARATOR)
                }
                val address = vo.address
                if (address != null && address.isNotBlank()) {
                    builder.append(vo.city ?: "")
                    builder.append(Constants.SEPARATOR)
                    builder.append(vo.address)
                } else {
                    builder.append(vo.city ?: "")
                }
                textItem.addressTime.text = builder.toString();
                // Code 9 marks the text row's more button.
                textItem.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 9))
            }
        }
        // Only view type 2 produces MediaItemHolder.
        if (holder is MediaItemHolder) {
            val binding = holder.binding
            if (binding is MiniFeedVideoItemBinding){
                val videoItem = binding
                val dimen = videoItem.root.resources.getDimension(R.dimen.item_size);
                val context = videoItem.root.context
                // Type 2 is returned only for a non-empty list, so this first medium exists for
                // rows typed by this adapter; the item!! below throws if the list is null.
                val item = vo.mediumList?.get(Constants.ZERO)
                val dimenPadding = videoItem.root.resources.getDimension(R.dimen.recommend_item_padding_left)
                videoItem.root.resources.getDimension(R.dimen.video_radius)
                // Dimensions come back as float pixels; the two margins are truncated to Int here.
                val dimenBottom = videoItem.root.resources.getDimension(R.dimen.video_margin_bottom).toInt()
                val dimenTop = videoItem.root.resources.getDimension(R.dimen.video_margin_top).toInt()
                val dimenHead = videoItem.root.resources.getDimension(R.dimen.recommend_item_head_width)
                val screenWidth = videoItem.root.resources.displayMetrics.widthPixels
                // The media box is 60 percent of the screen width left after three side paddings
                // and the avatar width. For example, screen 1080, padding 30 and avatar 120 give
                // (1080 - 90 - 120) * 0.6 = 522.
                val width = ((screenWidth - dimenPadding * 3 - dimenHead) * 0.6).toInt()
                // Height keeps the first medium's aspect ratio when width and height are both set,
                // and wraps its content otherwise. For example, 1280 high by 720 wide at width 522
                // gives 928.
                val itemHeight = item!!.height
                val itemWidth = item.width
                val height = if (itemHeight != null && itemWidth != null && itemWidth.toFloat() != 0f) {
                    (itemHeight.toFloat() / itemWidth.toFloat() * width).toInt()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }

                if (binding is MiniFeedVideoItemBinding) {
                    // Same first-row padding rule as the text row.
                    if (position == Constants.ZERO) {
                        videoItem.rootView.setPadding(dimen.toInt(), dimen.toInt(), dimen.toInt(), dimen.toInt());
                    } else {
                        videoItem.rootView.setPadding(dimen.toInt(), Constants.ZERO, dimen.toInt(), dimen.toInt())
                    }

                    // The media region is pinned to the left of and below the view with id
                    // content, using the top and bottom margins read above; this replaces any
                    // layout params it had.
                    val layout = ConstraintLayout.LayoutParams(width, height)
                    layout.leftToLeft = R.id.content
                    layout.topToBottom = R.id.content
                    layout.topMargin = dimenTop
                    layout.bottomMargin = dimenBottom
                    videoItem.mediaRegion.layoutParams = layout;

                    // The video view stays disabled and hidden, so this row shows only the
                    // thumbnail.
                    val mediaVideo = videoItem.mediaVideo
                    mediaVideo.isEnabled = false;
                    mediaVideo.visibility = View.GONE;

                    // Unlike the text row, a null user also takes the first default drawable here,
                    // and the thumbnail task receives it even when there is no user.
                    val id = if (user == null || user.gender == null || Constants.GIRL != user.gender) {
                        R.mipmap.zhi_zun_bao
                    } else {
                        R.mipmap.zi_xia
                    }

                    // View.post runs each ImageLoadTask later on the UI thread instead of during
                    // bind; the thumbnail task gets the medium and the avatar task gets the user.
                    videoItem.mediaThumbnail.post(ImageLoadTask(context, item, id, holder, 0))
                    if (user != null) {
                        videoItem.head.post(ImageLoadTask(context, user, id, holder, 1))

                        val date: Date? = showNickname(user, videoItem.nickName)
                        val calendar = Calendar.getInstance()
                        // Same age rule as the text row: year difference, less one before this
                        // year's birthday, 0 for a null or future date.
                        val age = if (date == null || calendar.time.before(date)) {
                            Constants.ZERO
                        } else {
                            val yearNow = calendar[Calendar.YEAR]
                            val monthNow = calendar[Calendar.MONTH]
                            val dayOfMonthNow = calendar[Calendar.DAY_OF_MONTH]
                            calendar.time = date
                            val yearBirth = calendar[Calendar.YEAR]
                            val monthBirth = calendar[Calendar.MONTH]
                            val dayOfMonthBirth = calendar[Calendar.DAY_OF_MONTH]
                            var age = yearNow - yearBirth
                            if (monthNow <= monthBirth) {
                                if (monthNow == monthBirth) {
                                    if (dayOfMonthNow < dayOfMonthBirth){
                                        age--
                                    }
                                } else {
                                    age--
                                }
                            }
                            age;
                        }
                        videoItem.age.text = age.toString()
                        if (user.gender != null) {
                            when (user.gender as Int) {
                                Constants.BOY -> {
                                    videoItem.sex.setImageResource(R.mipmap.sex_boy)
                                }
                                Constants.GIRL -> {
                                    videoItem.sex.setImageResource(R.mipmap.sex_girl)
                                }
                            }
                        }
                    }
                    // Same stored-user check as the text row decides whether more is visible.
                    val preferences = context.getSharedPreferences("USER_HELPER", 0)
                    val storedUserString = preferences.getString("USER_KEY", null);
                    val storedUser: UserVo? = if (storedUserString != null) {
                        JsonMapper.fromJson(storedUserString, UserVo::class.java)
                    } else{
                        null
                    }
                    if (user?.id != storedUser?.id) {
                        videoItem.more.visibility = View.VISIBLE
                    } else {
                        videoItem.more.visibility = View.GONE
                    }
                    videoItem.content.setContent(vo.message)
                    // Same time and place line as the text row.
                    val builder = StringBuilder()
                    if (vo.updateTime != null){
                        builder.append(TimeFormatter.invoke(vo.updateTime))
                        builder.append(Constants.SEPARATOR)
                    }
                    val address = vo.address
                    if (address != null && address.isNotBlank()) {
                        builder.append(vo.city ?: "")
                        builder.append(Constants.SEPARATOR)
                        builder.append(vo.address)
                    } else {
                        builder.append(vo.city ?: "")
                    }
                    videoItem.addressTime.text = builder.toString();
                }
                // Codes 0 and 1 mark the video row's more button and media region.
                videoItem.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 0))
                videoItem.mediaRegion.setOnClickListener(MiniFeedClickListener(this, vo, position, 1))
            }
        }
        if (holder is MiniFeedViewHolder) {
            holder.bind(vo, position, user)
            // The rest of this branch only attaches click listeners, one code per view.
            val binding = holder.binding
            if (binding is MiniFeedImageOneItemBinding) {
                // One image: more is code 2 and the thumbnail code 3.
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 2))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 3))
            } else if (binding is MiniFeedImageTwoItemBinding) {
                // Two images: more is code 4, thumbnails 5 and 6.
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 4))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 5))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener(this, vo, position, 6))
            } else if (binding is MiniFeedImageThreeItemBinding) {
                // Three images: code 9 belongs to the text row, so the codes here are 7, 8, 10 and
                // 11.
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 7))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 8))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener(this, vo, position, 10))
                binding.thumbnailTwo.setOnClickListener(MiniFeedClickListener(this, vo, position, 11))
            } else if (binding is MiniFeedImageFourItemBinding) {
                // Four-image layout, also used for any larger list: codes 12 to 16.
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 12))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 13))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener(this, vo, position, 14))
                binding.thumbnailTwo.setOnClickListener(MiniFeedClickListener(this, vo, position, 15))
                binding.thumbnailThree.setOnClickListener(MiniFeedClickListener(this, vo, position, 16))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    /**
     * Types 1 to 5 each have their own layout; 6 and any other value get the four-image layout, so
     * an unknown type does not throw here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedTextItemBinding.inflate(inflater, parent)
                return BindingViewHolder(binding);
            }
            3 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedImageOneItemBinding.inflate(inflater, parent)
                return MiniFeedViewHolder(binding)
            }
            4 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedImageTwoItemBinding.inflate(inflater, parent)
                return MiniFeedViewHolder(binding)
            }
            5 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedImageThreeItemBinding.inflate(inflater, parent)
                return MiniFeedViewHolder(binding)
            }
            2 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedVideoItemBinding.inflate(inflater, parent)
                return MediaItemHolder(binding)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = MiniFeedImageFourItemBinding.inflate(inflater, parent)
                return MiniFeedViewHolder(binding)
            }
        }
    }
}
