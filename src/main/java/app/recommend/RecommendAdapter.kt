/*
 * Feeds a RecyclerView with mini-feed posts and picks one of six row layouts per post from its
 * media list: text-only, video, or one, two, three, or four-plus images. Posts live in items,
 * which clear() empties and appendItems() extends at the end, and every bind reads the post at its
 * adapter position. Text and video rows are filled here, while image rows hand their content to
 * RecommendViewHolder.bindRecommend. Every row wires its buttons to click listeners tagged with
 * this adapter, the post, the position and an integer code. Each bind gives a video row a new
 * muted, looping ExoPlayer, tracked in players, which plays when the row is attached and is
 * released when the row is recycled or clear() runs.
 */
package app.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MiniFeedImageFourItemBinding
import app.databinding.MiniFeedImageOneItemBinding
import app.databinding.MiniFeedImageThreeItemBinding
import app.databinding.MiniFeedImageTwoItemBinding
import app.databinding.MiniFeedTextItemBinding
import app.databinding.MiniFeedVideoItemBinding
import helper.UserPrefs
import app.listener.ItemClickListener2
import app.util.MediaCacheFactory
import app.util.TimeFormatter
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Objects
import app.util.showNickname

class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row; getItemCount, getItemViewType and onBindViewHolder all index it
     * by adapter position, so changes to it must go through clear() or appendItems() to keep
     * notifications in step.
     */
    val items: ArrayList<MiniFeedInfoVo> = ArrayList()

    /**
     * Players created by video binds that have not yet been released; onViewRecycled removes a
     * player after releasing it, and clear() releases whatever is still here.
     */
    val players = LinkedList<ExoPlayer>()

    /**
     * Click callback slot set by the adapter's owner; it stays null until assigned.
     */
    var listener: ItemClickListener2? = null

    /**
     * Drops every post and releases every tracked player, then redraws the whole list because no
     * rows remain.
     */
    fun clear() {
        items.clear()
        // The explicit iterator lets each player be removed while the loop walks the list, which
        // removing through players.remove inside a for-each would not allow.
        val iterator = players.iterator()
        while (iterator.hasNext()) {
            val player = iterator.next()
            player.clearMediaItems()
            player.release()
            iterator.remove()
        }
        notifyDataSetChanged()
    }

    /**
     * Adds posts after the existing ones: with 10 rows already present and 5 new posts, start is
     * 10 and rows 10 to 14 are announced, so earlier rows are not rebound and the positions
     * captured by their listeners stay valid.
     */
    fun appendItems(items: List<MiniFeedInfoVo>) {
        val start = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * Maps a post to its layout code: 1 for no media (null or empty list), 2 when the first medium
     * is a video, otherwise 3, 4 or 5 for one, two or three media and 6 for four or more.
     */
    override fun getItemViewType(position: Int): Int {
        val miniFeed: MiniFeedInfoVo = items[position]
        val mediumList = miniFeed.mediumList
        if (mediumList == null || mediumList.size == Constants.ZERO) {
            return 1
        }
        // The video check runs before the size check, so a post whose first medium is a video uses
        // the video layout however many media follow; a post with five images reaches the size
        // check and gets 6.
        if (mediumList[Constants.ZERO].type == Constants.TYPE_MEDIA_VIDEO) {
            return 2
        }
        return when (mediumList.size) {
            Constants.ONE -> 3
            Constants.TWO -> 4
            Constants.THREE -> 5
            else -> 6
        }
    }

    /**
     * Turns the layout code from getItemViewType into a holder; any code other than 1 to 5 falls
     * through to the four-image layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, ord: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (ord) {
            1 -> {
                val binding = MiniFeedTextItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                SimpleViewHolder2(binding)
            }
            2 -> {
                val binding = MiniFeedVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                VideoHolder(binding)
            }
            3 -> {
                val binding = MiniFeedImageOneItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                RecommendViewHolder(binding)
            }
            4 -> {
                val binding = MiniFeedImageTwoItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                RecommendViewHolder(binding)
            }
            5 -> {
                val binding = MiniFeedImageThreeItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                RecommendViewHolder(binding)
            }
            else -> {
                val binding = MiniFeedImageFourItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                RecommendViewHolder(binding)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Exactly one of the three holder checks below matches, because onCreateViewHolder builds
        // each holder class for its own layout codes.
        val vo = items[position]
        // 文字内容
        if (holder is SimpleViewHolder2) {
            val binding = holder.binding
            // 文字消息
            if (binding is MiniFeedTextItemBinding) {
                // 填充数据
                run {
                    // Fills the text row: padding, user header, friend buttons, message body and
                    // the time and place line.
                    val context = binding.root.context
                    val itemSize = binding.root.resources.getDimension(R.dimen.item_size)
                    // Only the first row gets top padding; every row has bottom padding of
                    // item_size, so neighbouring rows end up one item_size apart.
                    val topMargin = if (position == Constants.ZERO) {
                        itemSize.toInt()
                    } else {
                        Constants.ZERO
                    }
                    binding.rootView.setPadding(itemSize.toInt(), topMargin, itemSize.toInt(), itemSize.toInt())
                    // With no user on the post, the else branch resets the whole header so a
                    // recycled row shows nothing from its previous post.
                    val userInfo = vo.user
                    if (userInfo != null) {
                        // 默认头像
                        var defaultResource: Int = R.mipmap.zhi_zun_bao
                        // The fallback avatar is zhi_zun_bao unless gender equals Constants.GIRL,
                        // in which case it is zi_xia; Glide uses it while loading, on error and
                        // when the URL is null.
                        if (userInfo.gender != null) {
                            if (userInfo.gender == Constants.GIRL) {
                                defaultResource = R.mipmap.zi_xia
                            }
                        }
                        // 设置头像
                        Glide.with(context)
                            .load(Constants.MEDIUM_URL + userInfo.avatar)
                            .placeholder(defaultResource)
                            .error(defaultResource)
                            .fallback(defaultResource)
                            .into(binding.head)

                        // The sex icon is cleared first because the checks below set it only for
                        // BOY or GIRL; any other gender would otherwise keep the icon of the
                        // previously bound post.
                        binding.sex.setImageDrawable(null)
                        // showNickname writes into nickName, and its Date? result is used as the
                        // birth date for the age below.
                        val birthday: Date? = showNickname(userInfo, binding.nickName)
                        val instance: Calendar = Calendar.getInstance()
                        // The age is whole years lived, and a missing or future birth date gives
                        // 0; the calendar is read for today first and only then moved to the birth
                        // date.
                        val age: Int = if (birthday != null && !instance.time.before(birthday)) {
                            val yearNow: Int = instance.get(Calendar.YEAR)
                            val monthNow: Int = instance.get(Calendar.MONTH)
                            val dayNow: Int = instance.get(Calendar.DAY_OF_MONTH)
                            instance.setTime(birthday)
                            val yearBirth: Int = instance.get(Calendar.YEAR)
                            val monthBirth: Int = instance.get(Calendar.MONTH)
                            val dayBirth: Int = instance.get(Calendar.DAY_OF_MONTH)
                            var ageTemp: Int = yearNow - yearBirth
                            // One year comes off when this year's birthday is still ahead. For
                            // example, with a year difference of 24, the same month and today's
                            // day 10 before birth day 15, the age is 23; a later current month
                            // keeps 24. Calendar.MONTH counts from zero, but only the two months
                            // are compared, so that does not matter.
                            if (monthNow <= monthBirth) {
                                if (monthNow == monthBirth) {
                                    if (dayNow < dayBirth) ageTemp--
                                } else {
                                    ageTemp--
                                }
                            }
                            ageTemp
                        } else {
                            Constants.ZERO
                        }
                        binding.age.setText(age.toString())
                        // 男女标识
                        if (userInfo.gender != null) {
                            if (userInfo.gender!!.toInt() == Constants.BOY) {
                                binding.sex.setImageResource(R.mipmap.sex_boy)
                            } else if (userInfo.gender!!.toInt() == Constants.GIRL) {
                                binding.sex.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                    } else {
                        // Clearing the Glide request stops a load started for the previous post
                        // from replacing the default avatar set next.
                        Glide.with(context).clear(binding.head)
                        binding.head.setImageResource(R.mipmap.zhi_zun_bao)
                        binding.nickName.setText("")
                        binding.age.setText("")
                        binding.sex.setImageDrawable(null)
                    }

                    // 更多按钮
                    binding.more.setVisibility(View.VISIBLE)

                    // 判断用户是否自己
                    val visitor = UserPrefs.getUser(context)
                    // The post is treated as the user's own when both ids match, including when
                    // both the post's user and the stored user are missing.
                    val self = (vo.user?.id == visitor?.id)

                    // 加好友按钮
                    val level = binding.friend
                    // At most one of the two buttons shows: both hide for the user's own or black
                    // posts, friend shows for tomo posts, and addFriend shows otherwise.
                    if (self || vo.black) {
                        binding.addFriend.setVisibility(View.GONE)
                        level.setVisibility(View.GONE)
                    } else if (vo.tomo) {
                        binding.addFriend.setVisibility(View.GONE)
                        level.setVisibility(View.VISIBLE)
                    } else {
                        binding.addFriend.setVisibility(View.VISIBLE)
                        level.setVisibility(View.GONE)
                    }

                    // 文字内容
                    binding.content.setContent(vo.message)

                    // Builds the subtitle as optional time, separator, optional distance,
                    // separator, then address, or city when the address is null or blank.
                    val sb = StringBuilder()
                    // 消息时间
                    if (!Objects.isNull(vo.updateTime)) {
                        val publishTime = TimeFormatter.formatTime(vo.updateTime)
                        sb.append(publishTime).append(Constants.SEPARATOR)
                    }
                    // 位置信息
                    val userLocation = UserPrefs.getUserLocation(context)
                    val distance = ToastUtils.getDistance(userLocation?.longitude, userLocation?.latitude, vo.lng, vo.lat)
                    // The distance is shown only when it is below Constants.FIFTY; farther posts
                    // show only the time and the place name.
                    if (distance < Constants.FIFTY) {
                        val location = ToastUtils.formatDistance(distance)
                        sb.append(location).append(Constants.SEPARATOR)
                    }
                    if (vo.address.isNullOrBlank()) {
                        sb.append(vo.city)
                    } else {
                        sb.append(vo.address)
                    }
                    binding.addressTime.setText(sb.toString())
                }
                // 设置点击事件。
                binding.head.setOnClickListener(MiniFeedClickListener(this, vo, position, 0))
                // Each clickable view, including head just above, gets a listener that carries
                // this adapter, the post, the position at bind time and a distinct code.
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 2))
                binding.addFriend.setOnClickListener(MiniFeedClickListener(this, vo, position, 14))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 20))
            }
        }
        // 视频消息
        if (holder is VideoHolder) {
            // The sizes below are dimension resources resolved to pixels and are used for the
            // padding, the video box and its rounded corners.
            val binding = holder.binding
            // 视频
            if (binding is MiniFeedVideoItemBinding) {
                // 左右padding参数,top padding,bottom padding
                val sidePadding = binding.root.resources.getDimension(R.dimen.item_size)
                // 视频消息
                val media = vo.mediumList?.get(Constants.ZERO)
                // 左右间距
                val conLeft = binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
                // 视频圆角
                val radius = binding.root.resources.getDimension(R.dimen.video_radius)
                // 视频上下边距
                val videoMarginBottom = binding.root.resources.getDimension(R.dimen.video_margin_bottom)
                val videoMarginTop = binding.root.resources.getDimension(R.dimen.video_margin_top)
                // 头像宽度
                val headWidth = binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
                // 视频显示宽度
                val videoDisplayWidth = ((binding.root.resources.displayMetrics.widthPixels - conLeft * 3 - headWidth) * 0.6).toInt()
                // 视频显示高度, wrapping its content when the medium's height or width is unknown
                val mediaHeight = media!!.height
                // media was unwrapped with !! just above; layout code 2 is only returned when
                // mediumList has a first element, so it exists for every row bound here.
                val mediaWidth = media.width
                // The box is 60% of the screen width left after three side paddings and the
                // avatar, and its height follows the medium's height to width ratio. For example,
                // a 1080 px screen, 40 px padding and a 120 px avatar give (1080 - 120 - 120) ×
                // 0.6 = 504 px wide; a medium 1920 high and 1080 wide then gives 896 px high.
                val videoDisplayHeight: Int = if (mediaHeight != null && mediaWidth != null && mediaWidth != Constants.ZERO) {
                    ((mediaHeight.toFloat() / mediaWidth.toFloat()) * videoDisplayWidth.toFloat()).toInt()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // 上下文
                val context = binding.root.context
                // 填充数据
                run {
                    // 设置padding值
                    val topMargin = if (position == Constants.ZERO) {
                        sidePadding.toInt()
                    } else {
                        Constants.ZERO
                    }
                    // Same padding rule as the text row: top padding only on the first row.
                    binding.rootView.setPadding(sidePadding.toInt(), topMargin, sidePadding.toInt(), sidePadding.toInt())
                    // 设置用户信息
                    val userInfo = vo.user
                    // 设置默认头像,根据性别设置。
                    var defaultResource: Int = R.mipmap.zhi_zun_bao
                    // The gender-based default image also serves as the thumbnail's placeholder,
                    // error and fallback image below.
                    if (userInfo != null) {
                        if (userInfo.gender != null) {
                            if (userInfo.gender!!.toInt() == Constants.GIRL) {
                                defaultResource = R.mipmap.zi_xia
                            }
                        }
                    }
                    // 视频封面
                    Glide.with(context)
                        .load(Constants.MEDIUM_URL + media.thumbnailUrl)
                        .placeholder(defaultResource)
                        .error(defaultResource)
                        .fallback(defaultResource)
                        .into(binding.mediaThumbnail)
                    // 设置视频尺寸
                    val layoutParams = ConstraintLayout.LayoutParams(videoDisplayWidth, videoDisplayHeight)
                    // New layout params replace whatever the layout file gave mediaRegion, so only
                    // these constraints apply: left-aligned with content, placed below it, with
                    // the top and bottom margins.
                    layoutParams.leftToLeft = R.id.content
                    layoutParams.topToBottom = R.id.content
                    layoutParams.topMargin = videoMarginTop.toInt()
                    layoutParams.bottomMargin = videoMarginBottom.toInt()
                    // The same 60% width and computed height apply to every video row, whatever
                    // the screen layout around it.
                    binding.mediaRegion.setLayoutParams(layoutParams)
                    // 播放视频
                    val duration = media.duration?.toInt()?.takeIf { it > 0 }
                    // All four thresholds equal the duration in ms (the library's defaults when
                    // unknown), so playback
                    // starts only once that much is buffered. Equal values pass the builder's
                    // ordering checks.
                    val loadControl = DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                            duration ?: DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                            duration ?: DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                            duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                            duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                        )
                        .build()
                    // Every bind builds a new player, and durations that are zero or negative were
                    // turned into null above so the buffers fall back to the defaults. Decoder
                    // fallback lets the renderer try another decoder when the first one fails to
                    // start.
                    holder.player =
                        ExoPlayer.Builder(binding.root.context)
                            .setRenderersFactory(
                                DefaultRenderersFactory(context)
                                    .setEnableDecoderFallback(true)
                            )
                            .setLoadControl(loadControl)
                            .build()
                    // Previews start muted and loop one item forever.
                    holder.player?.setVolume(0f)
                    holder.player?.repeatMode = Player.REPEAT_MODE_ONE
                    // The medium's url is relative and is joined to Constants.MEDIUM_URL, and the
                    // source factory from MediaCacheFactory builds the media source.
                    val source = Constants.MEDIUM_URL + media.url
                    val factory = MediaCacheFactory.createMediaSourceFactory(context)
                    val mediaSource = factory.createMediaSource(MediaItem.fromUri(source))
                    holder.player?.setMediaSource(mediaSource)
                    // The view is attached before prepare(), and playback itself waits for
                    // onViewAttachedToWindow.
                    binding.mediaVideo.setPlayer(holder.player)
                    // Clipping to the outline gives the video the same corner radius as
                    // video_radius.
                    binding.mediaVideo.clipToOutline = true
                    binding.mediaVideo.outlineProvider = RoundOutlineProvider(radius)
                    // prepare() starts loading with the buffer sizes chosen above but does not
                    // start playback.
                    holder.player?.prepare()
                    // 设置头像
                    if (userInfo != null) {
                        // The user header below repeats the text row's logic: avatar with gender
                        // fallback, reset sex icon, nickname, age and sex icon.
                        Glide.with(context)
                            .load(Constants.MEDIUM_URL + userInfo.avatar)
                            .placeholder(defaultResource)
                            .error(defaultResource)
                            .fallback(defaultResource)
                            .into(binding.head)
                        binding.sex.setImageDrawable(null)
                        val birthday: Date? = showNickname(userInfo, binding.nickName)
                        val calendar = Calendar.getInstance()
                        // Same age rule as the text row: whole years, one off before this year's
                        // birthday, 0 for a missing or future date.
                        val age: Int = if (birthday != null && !calendar.time.before(birthday)) {
                            val yearNow = calendar.get(Calendar.YEAR)
                            val monthNow = calendar.get(Calendar.MONTH)
                            val dayNow = calendar.get(Calendar.DAY_OF_MONTH)
                            calendar.setTime(birthday)
                            val yearBirth = calendar.get(Calendar.YEAR)
                            val monthBirth = calendar.get(Calendar.MONTH)
                            val dayBirth = calendar.get(Calendar.DAY_OF_MONTH)
                            var ageTemp = yearNow - yearBirth
                            if (monthNow <= monthBirth) {
                                if (monthNow == monthBirth) {
                                    if (dayNow < dayBirth) ageTemp--
                                } else {
                                    ageTemp--
                                }
                            }
                            ageTemp
                        } else {
                            Constants.ZERO
                        }
                        binding.age.setText(age.toString())
                        // 男女标识
                        if (userInfo.gender != null) {
                            if (userInfo.gender!!.toInt() == Constants.BOY) {
                                binding.sex.setImageResource(R.mipmap.sex_boy)
                            } else if (userInfo.gender!!.toInt() == Constants.GIRL) {
                                binding.sex.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                    } else {
                        // The request is cancelled before the default avatar is set so that a
                        // stale load cannot replace it.
                        Glide.with(context).clear(binding.head)
                        binding.head.setImageResource(R.mipmap.zhi_zun_bao)
                        binding.nickName.setText("")
                        binding.age.setText("")
                        binding.sex.setImageDrawable(null)
                    }

                    // 更多按钮
                    binding.more.setVisibility(View.VISIBLE)

                    // 判断用户是否自己
                    val visitor = UserPrefs.getUser(context)
                    val self = vo.user?.id == visitor?.id

                    // 加好友按钮
                    val level = binding.friend
                    // Same friend button rule as the text row: both hide for the user's own or
                    // black posts, friend shows for tomo, addFriend shows otherwise.
                    if (self || vo.black) {
                        binding.addFriend.visibility = View.GONE
                        level.visibility = View.GONE
                    } else if (vo.tomo) {
                        binding.addFriend.visibility = View.GONE
                        level.visibility = View.VISIBLE
                    } else {
                        binding.addFriend.visibility = View.VISIBLE
                        level.visibility = View.GONE
                    }

                    // 文字内容
                    binding.content.setContent(vo.message)

                    // Same subtitle format as the text row: time, distance below Constants.FIFTY,
                    // then address or city.
                    val sb = StringBuilder()
                    // 消息时间
                    if (!Objects.isNull(vo.updateTime)) {
                        val publishTime = TimeFormatter.formatTime(vo.updateTime)
                        sb.append(publishTime).append(Constants.SEPARATOR)
                    }
                    // 位置信息
                    val userLocation = UserPrefs.getUserLocation(context)
                    val distance = ToastUtils.getDistance(userLocation?.longitude, userLocation?.latitude, vo.lng, vo.lat)
                    if (distance < Constants.FIFTY) {
                        val location = ToastUtils.formatDistance(distance)
                        sb.append(location).append(Constants.SEPARATOR)
                    }
                    // 地理位置信息。
                    if (vo.address.isNullOrBlank()) {
                        sb.append(vo.city)
                    } else {
                        sb.append(vo.address)
                    }
                    // 设置位置和时间信息
                    binding.addressTime.setText(sb.toString())
                }
                // The new player is recorded only after the bind finishes, so clear() can release
                // it and onViewRecycled can drop it.
                holder.player?.let {
                    players.add(it)
                }
                // The video row uses its own set of codes, and mediaRegion has a listener for taps
                // on the video itself.
                binding.head.setOnClickListener(MiniFeedClickListener(this, vo, position, 21))
                binding.mediaRegion.setOnClickListener(MiniFeedClickListener(this, vo, position, 23))
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 24))
                binding.addFriend.setOnClickListener(MiniFeedClickListener(this, vo, position, 25))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 26))
            }
        }
        if (holder is RecommendViewHolder) {
            // Image rows get their content from bindRecommend; this method only attaches their
            // click listeners.
            holder.bindRecommend(vo, position)
            val binding = holder.binding
            // 一张图的类型
            if (binding is MiniFeedImageOneItemBinding) {
                // One-image row: head, more, the single thumbnail and the two friend buttons each
                // carry their own code.
                binding.head.setOnClickListener(MiniFeedClickListener(this, vo, position, 27))
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 11))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 22))
                binding.addFriend.setOnClickListener(MiniFeedClickListener(this, vo, position, 28))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 29))
            }
            // 两张图的类型
            if (binding is MiniFeedImageTwoItemBinding) {
                // In the two-image row, most views use MiniFeedClickListener2 with codes 0 to 4,
                // while the friend button uses MiniFeedClickListener.
                binding.head.setOnClickListener(MiniFeedClickListener2(this, vo, position, 0))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener2(this, vo, position, 1))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener2(this, vo, position, 2))
                binding.more.setOnClickListener(MiniFeedClickListener2(this, vo, position, 3))
                binding.addFriend.setOnClickListener(MiniFeedClickListener2(this, vo, position, 4))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 1))
            }
            // 三张图的类型
            if (binding is MiniFeedImageThreeItemBinding) {
                // Three-image row: codes 3 to 9, one per thumbnail plus the shared header and
                // friend buttons.
                binding.head.setOnClickListener(MiniFeedClickListener(this, vo, position, 3))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 4))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener(this, vo, position, 5))
                binding.thumbnailTwo.setOnClickListener(MiniFeedClickListener(this, vo, position, 6))
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 7))
                binding.addFriend.setOnClickListener(MiniFeedClickListener(this, vo, position, 8))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 9))
            }
            // 三张以上图片的类型
            if (binding is MiniFeedImageFourItemBinding) {
                // Four-plus-image row: listeners are wired to four thumbnails only, with codes 12,
                // 13, 15 and 16 and the rest for the header and buttons.
                binding.head.setOnClickListener(MiniFeedClickListener(this, vo, position, 10))
                binding.thumbnailZero.setOnClickListener(MiniFeedClickListener(this, vo, position, 12))
                binding.thumbnailOne.setOnClickListener(MiniFeedClickListener(this, vo, position, 13))
                binding.thumbnailTwo.setOnClickListener(MiniFeedClickListener(this, vo, position, 15))
                binding.thumbnailThree.setOnClickListener(MiniFeedClickListener(this, vo, position, 16))
                binding.more.setOnClickListener(MiniFeedClickListener(this, vo, position, 17))
                binding.addFriend.setOnClickListener(MiniFeedClickListener(this, vo, position, 18))
                binding.friend.setOnClickListener(MiniFeedClickListener(this, vo, position, 19))
            }
        }
    }

    /**
     * A video row coming on screen hides the play icon and cover and starts the player prepared
     * during bind.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is VideoHolder) {
            val binding = holder.binding
            if (binding is MiniFeedVideoItemBinding) {
                binding.videoPlay.setVisibility(View.GONE)
                binding.mediaThumbnail.setVisibility(View.GONE)
                holder.player?.play()
            }
        }
    }

    /**
     * Leaving the screen brings back the play icon and cover; only visibility changes here, and
     * the player is handled in onViewRecycled.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is VideoHolder) {
            val binding = holder.binding
            if (binding is MiniFeedVideoItemBinding) {
                binding.videoPlay.setVisibility(View.VISIBLE)
                binding.mediaThumbnail.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * When a video row is recycled, its player's items are cleared and the player is released; it
     * is then removed from players so that clear() does not release it a second time.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoHolder) {
            if (holder.binding is MiniFeedVideoItemBinding) {
                holder.player?.clearMediaItems()
                holder.player?.release()
                holder.player?.let {
                    players.remove(it)
                }
            }
        }
    }
}
