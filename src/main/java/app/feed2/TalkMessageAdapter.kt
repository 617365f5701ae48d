/*
 * Renders a list of talk messages in a RecyclerView, picking one of six row layouts from each
 * message's media list: text only, video, or one, two, three or more images. getItemViewType picks
 * the number, onCreateViewHolder inflates the matching layout, checks that each expected child
 * exists and wraps the views in a binding and holder, and onBindViewHolder dispatches on the
 * holder class to fill the row and attach click listeners. Image rows are filled by
 * TalkViewHolder.bindTalk, while text and video rows are filled here, reading the stored user from
 * shared preferences on every bind. Images come from the optional CacheViewModel: a cached file is
 * shown at once, otherwise an asynchronous load reports back through a callback tied to the
 * holder.
 */
package app.feed2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import coil.Coil
import coil.request.ImageRequest
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.bean.user.UserVo
import app.chat.ResultHandler
import app.databinding.ExpandableCardBinding2
import app.databinding.ExpandableItemBinding2
import app.databinding.ExpandableRelativeBinding
import app.databinding.ExpandableSimpleBinding
import app.databinding.ImageFourItemBinding
import app.databinding.ImageThreeItemBinding
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.JsonMapper
import app.util.TimeUtils
import java.util.Calendar
import coil.load
import app.util.showNickname

/**
 * The cache may be null; then the text and video rows filled here fetch no portrait or media file,
 * and their image views keep the placeholder drawable set during bind.
 */
class TalkMessageAdapter(val imageCache: CacheViewModel?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing data read by position in every adapter callback; it is public and mutable, so
     * whoever adds, removes or replaces items must also call the matching notify method, or
     * positions and view types fall out of step with what RecyclerView has laid out.
     */
    val messages = ArrayList<TalkMessageVo>()
    /**
     * Null until assigned from outside; nothing in this class reads it, and the click listeners
     * below receive the adapter itself.
     */
    var clickListener: ItemClickListener2? = null

    // 1: text only, 2: video, 3..6: one, two, three or more images
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        // A null media list and an empty one both fall through to type 1, the text-only layout.
        return message.mediumList?.let {
            if (it.size != Constants.ZERO) {
                // Only the first medium's type is checked: a list that starts with a video is type
                // 2 whatever its length, and its later entries are not inspected.
                when (it[Constants.ZERO].type) {
                    Constants.TYPE_MEDIA_VIDEO -> 2
                    else -> when (it.size) {
                        // Any count not matched by ONE, TWO or THREE, such as four or more images,
                        // reaches the else branch and gets type 6.
                        Constants.ONE -> 3
                        Constants.TWO -> 4
                        Constants.THREE -> 5
                        else -> 6
                    }
                }
            } else {
                1
            }
        } ?: 1
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Dispatches on the holder class that onCreateViewHolder made for the view type:
     * TalkViewHolder for the image layouts, TalkMessageViewHolder for text, ImageItemViewHolder
     * for video. The three checks are separate ifs, so a holder of any other class is left
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        val cache = imageCache
        if (holder is TalkViewHolder) {
            // bindTalk fills the row's content; only the click listeners are attached here, after
            // it, chosen by which binding class the holder carries.
            holder.bindTalk(message, position, cache)
            // Each listener gets the message, its position and an integer code. The codes 0 to 27
            // are each used exactly once across the six bindings in this adapter, so a code alone
            // tells which layout and which view was tapped; a new listener needs a code not yet
            // taken.
            when (val it = holder.binding) {
                is ExpandableItemBinding2 -> {
                    it.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 0))
                    it.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 2))
                    it.iconView.setOnClickListener(MessageClickListener(this, message, position, 12))
                    it.picView.setOnClickListener(MessageClickListener(this, message, position, 13))
                }
                is ExpandableCardBinding2 -> {
                    it.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 14))
                    it.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 15))
                    it.iconView.setOnClickListener(MessageClickListener(this, message, position, 16))
                    it.pictureView.setOnClickListener(MessageClickListener(this, message, position, 17))
                    it.picView.setOnClickListener(MessageClickListener(this, message, position, 18))
                }
                is ImageThreeItemBinding -> {
                    it.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 19))
                    it.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 11))
                    it.iconView.setOnClickListener(MessageClickListener(this, message, position, 20))
                    it.footerView.setOnClickListener(MessageClickListener(this, message, position, 21))
                    it.picView.setOnClickListener(MessageClickListener(this, message, position, 22))
                    it.pictureView.setOnClickListener(MessageClickListener(this, message, position, 23))
                }
                is ImageFourItemBinding -> {
                    it.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 24))
                    it.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 25))
                    it.iconView.setOnClickListener(MessageClickListener(this, message, position, 26))
                    it.regionLayout.setOnClickListener(MessageClickListener(this, message, position, 27))
                    it.picView.setOnClickListener(MessageClickListener(this, message, position, 1))
                    it.footerView.setOnClickListener(MessageClickListener(this, message, position, 3))
                    it.pictureView.setOnClickListener(MessageClickListener(this, message, position, 4))
                }
            }
        }
        // Text-only rows are filled entirely in this branch from the message and the stored user.
        if (holder is TalkMessageViewHolder) {
            when (val itemViewBinding = holder.binding) {
                is ExpandableSimpleBinding -> {
                    // Spacing in pixels, truncated by toInt when applied. The first row gets it on
                    // all four sides, later rows get no top padding, so two stacked cards are
                    // separated by one bottom padding instead of two.
                    val space: Float = itemViewBinding.root.resources.getDimension(R.dimen.item_size)
                    if (itemViewBinding is ExpandableSimpleBinding) {
                        if (position == Constants.ZERO) {
                            itemViewBinding.cardLayout.setPadding(
                                space.toInt(), space.toInt(), space.toInt(), space.toInt()
                            )
                        } else {
                            itemViewBinding.cardLayout.setPadding(space.toInt(), Constants.ZERO, space.toInt(), space.toInt())
                        }
                        val context = itemViewBinding.root.context
                        // The stored user is read and parsed as JSON on every bind; when the key
                        // is absent the owner stays null and the avatar, nickname, age and gender
                        // views are not touched at all.
                        val userData = context.getSharedPreferences(
                            "USER_HELPER",
                            Context.MODE_PRIVATE
                        ).getString("USER_KEY", null)
                        var owner: UserVo? = null
                        if (userData != null) {
                            owner = JsonMapper.fromJson(userData, UserVo::class.java)
                        }
                        if (owner != null) {
                            // The avatar placeholder depends on gender: GIRL gets one drawable,
                            // every other value, null included, gets the other.
                            val resId = when (owner.gender) {
                                Constants.GIRL -> R.mipmap.zi_xia
                                else -> R.mipmap.zhi_zun_bao
                            }
                            itemViewBinding.avatarView.let {
                                it.setImageResource(resId)
                                val path = Constants.MEDIUM_URL + owner.avatar
                                // A portrait already in the cache is loaded immediately; otherwise
                                // the async load starts and the holder with code 6 is handed to
                                // ResultHandler for the result.
                                val portrait = cache?.getPortraitFile(path)
                                if (portrait != null) {
                                    it.load(portrait)
                                } else cache?.loadPortraitAsync(path, ResultHandler(holder, 6))
                            }
                            // showNickname fills countView and returns a parsed date that serves
                            // as the birth date for the age; a null result leaves the age at zero.
                            val parse = showNickname(owner, itemViewBinding.countView)
                            val calendar = Calendar.getInstance()
                            var age = Constants.ZERO
                            // The age is computed only when the date is not after now, so a future
                            // date also shows 0.
                            if (parse != null && !calendar.time.before(parse)) {
                                val curYear = calendar.get(Calendar.YEAR)
                                val curMonth = calendar.get(Calendar.MONTH)
                                val curDay = calendar.get(Calendar.DAY_OF_MONTH)
                                calendar.time = parse
                                val oldYear = calendar.get(Calendar.YEAR)
                                val oldMonth = calendar.get(Calendar.MONTH)
                                val oldDay = calendar.get(Calendar.DAY_OF_MONTH)
                                age = curYear - oldYear
                                // Subtracts one while this year's anniversary has not arrived: the
                                // current month is earlier, or it is the same month and an earlier
                                // day. For example, a year difference of 24 with the date in month
                                // 7, day 15 and today in month 2, day 10 gives 23; on month 7, day
                                // 15 itself the age stays 24.
                                if (curMonth <= oldMonth && (curMonth != oldMonth || curDay < oldDay)) age--
                            }
                            itemViewBinding.timeView.text = age.toString()
                            // Gender is converted with toInt for this check but compared as-is
                            // above; a value matching neither BOY nor GIRL sets no sex icon.
                            when (owner.gender?.toInt()) {
                                Constants.BOY -> itemViewBinding.moreIcon.setImageResource(R.mipmap.sex_boy)
                                Constants.GIRL -> itemViewBinding.moreIcon.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                        // footerView is shown only when verify equals 2; any other value hides it
                        // with GONE, so it takes no space.
                        if (message.verify == 2) {
                            itemViewBinding.footerView.visibility = View.VISIBLE
                        } else {
                            itemViewBinding.footerView.visibility = View.GONE
                        }
                        itemViewBinding.contentText.setContent(message.message)
                        // Builds the subtitle as the formatted creation time followed by location
                        // parts, each prefixed with a dot.
                        val builder = StringBuilder()
                        if (message.createTime != null) {
                            builder.append(TimeUtils.formatTime(message.createTime))
                        }
                        // Location is added only when the message's userId equals the stored
                        // user's id; with no stored user owner?.id is null, so this also holds for
                        // a message whose userId is null.
                        if (owner?.id == message.userId) {
                            if (message.province != null) {
                                builder.append(".").append(message.province)
                            }

                            // The city is skipped when its text contains the province name. For
                            // example province "A", city "A city" and district "B" yield time.A.B,
                            // while city "C" gives time.A.C.B.
                            if (message.city != null && (message.province == null || !message.city!!.contains(message.province!!))) {
                                builder.append(".").append(message.city)
                            }
                            if (message.district != null) {
                                builder.append(".").append(message.district)
                            }
                        }
                        itemViewBinding.titleView.text = builder.toString()

                        // The praise drawable is set on both branches, so a recycled row never
                        // keeps the previous message's state.
                        if (message.praise) {
                            itemViewBinding.coverView.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    itemViewBinding.root.resources,
                                    R.mipmap.icon_praise, null
                                )
                            )
                        } else {
                            itemViewBinding.coverView.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    itemViewBinding.root.resources,
                                    R.mipmap.icon_un_praise, null
                                )
                            )
                        }
                        // A zero count shows the label string instead of a number; any other count
                        // is shortened by AppUtils.formatCount.
                        if (message.praiseAmount == Constants.ZERO) {
                            itemViewBinding.dateView.text = context.getString(R.string.praise)
                        } else {
                            itemViewBinding.dateView.text = AppUtils.formatCount(message.praiseAmount)
                        }

                        // Same rule as the praise count, using the discuss label.
                        if (message.commentAmount == Constants.ZERO) {
                            itemViewBinding.nameView.text = context.getString(R.string.discuss)
                        } else {
                            itemViewBinding.nameView.text = AppUtils.formatCount(message.commentAmount)
                        }
                    }
                    // These sit outside the inner type check and run on every bind, so each
                    // listener carries the current message and position of a recycled row.
                    itemViewBinding.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 5))
                    itemViewBinding.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 6))
                    itemViewBinding.iconView.setOnClickListener(MessageClickListener(this, message, position, 7))
                }
            }
        }
        // Video rows get a thumbnail sized from the screen width and the medium's aspect ratio,
        // plus the same author, location and count fields as text rows.
        if (holder is ImageItemViewHolder) {
            when (val itemViewBinding = holder.binding) {
                is ExpandableRelativeBinding -> {
                    val space: Float = itemViewBinding.root.resources.getDimension(R.dimen.item_size)
                    // Type 2 is chosen only for a non-empty list whose first entry is a video, so
                    // index ZERO exists; its height and width must be non-null, or the !! below
                    // throws.
                    val mediaVo = message.mediumList?.get(Constants.ZERO)
                    val leftMargin = itemViewBinding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
                    val bottomMargin = itemViewBinding.root.resources.getDimension(R.dimen.video_margin_bottom).toInt()
                    val topMargin = itemViewBinding.root.resources.getDimension(R.dimen.video_margin_top).toInt()
                    val photoWidth = itemViewBinding.root.resources.getDimension(R.dimen.recommend_item_head_width)
                    // The thumbnail takes 60% of the width left after three left margins and the
                    // head width. With a 1080 px screen, 40 px margins and a 120 px head: (1080 -
                    // 120 - 120) * 0.6 = 504 px.
                    val width = ((itemViewBinding.root.resources.displayMetrics.widthPixels -
                            leftMargin * 3 - photoWidth) * 0.6).toInt()
                    // Height keeps the medium's aspect ratio: a 1080 by 1920 medium at 504 px wide
                    // gives 1920 / 1080 * 504 = 896 px. A zero width makes the ratio infinite,
                    // which toInt clamps to Int.MAX_VALUE, or NaN when both are zero, which
                    // becomes 0.
                    val height = (mediaVo?.height!!.toFloat() / mediaVo.width!!.toFloat() *
                            width.toFloat()).toInt()
                    val context = itemViewBinding.root.context
                    if (itemViewBinding is ExpandableRelativeBinding) {
                        // Same padding rule as the text row: full padding for the first row, no
                        // top padding for the rest.
                        if (position == Constants.ZERO) {
                            itemViewBinding.cardLayout.setPadding(
                                space.toInt(), space.toInt(), space.toInt(), space.toInt()
                            )
                        } else {
                            itemViewBinding.cardLayout.setPadding(space.toInt(), Constants.ZERO, space.toInt(), space.toInt())
                        }
                        // New layout params are built on each bind, so the region takes the
                        // computed size, sits below the content view aligned to its left edge, and
                        // replaces whatever params the layout file gave it.
                        val layoutParams = ConstraintLayout.LayoutParams(width, height)
                        layoutParams.topToBottom = R.id.content
                        layoutParams.leftToLeft = R.id.content
                        layoutParams.topMargin = topMargin
                        layoutParams.bottomMargin = bottomMargin
                        itemViewBinding.regionLayout.layoutParams = layoutParams
                        // The base URL plus the medium's thumbnailUrl is passed to both cache
                        // calls and stored as the view's tag.
                        val path = Constants.MEDIUM_URL + mediaVo.thumbnailUrl
                        // Same stored-user lookup as the text row; a null owner still picks the
                        // default placeholder.
                        val userData = context.getSharedPreferences(
                            "USER_HELPER",
                            Context.MODE_PRIVATE
                        ).getString("USER_KEY", null)
                        val owner = if (userData != null) {
                            JsonMapper.fromJson(userData, UserVo::class.java)
                        } else null
                        val portraitId = if (owner != null) {
                            when (owner.gender) {
                                Constants.GIRL -> R.mipmap.zi_xia
                                else -> R.mipmap.zhi_zun_bao
                            }
                        } else R.mipmap.zhi_zun_bao
                        // The thumbnail view shows the gender placeholder until a media image
                        // arrives, so a recycled row does not keep the previous video's frame
                        // meanwhile.
                        itemViewBinding.pictureView.setImageResource(portraitId)
                        // The row's thumbnail URL, so a late load for another video is dropped.
                        itemViewBinding.pictureView.setTag(R.id.loading_url, path)
                        // A cached media file is enqueued straight to Coil with the view as
                        // target; otherwise loadMediaAsync runs, and its callback forwards to
                        // ImageLoadCallback(holder, 0) only while the view's tag still equals this
                        // path.
                        val mediaImage = imageCache?.getMediaFile(path)
                        if (mediaImage != null) {
                            Coil.imageLoader(itemViewBinding.pictureView.context)
                                .enqueue(ImageRequest.Builder(itemViewBinding.pictureView.context)
                                    .data(mediaImage)
                                    .target(itemViewBinding.pictureView).build())
                        } else imageCache?.loadMediaAsync(path) { if (itemViewBinding.pictureView.getTag(R.id.loading_url) == path) ImageLoadCallback(holder, 0)(it) }
                        // Author fields mirror the text row, but the nickname goes to
                        // subtitleView, the gender icon to badgeIcon, and a missing portrait is
                        // reported through ImageLoadCallback with code 1.
                        if (owner != null) {
                            itemViewBinding.avatarView.setImageResource(portraitId)
                            val portraitPath = Constants.MEDIUM_URL + owner.avatar
                            val portrait = imageCache?.getPortraitFile(portraitPath)
                            if (portrait != null) {
                                itemViewBinding.avatarView.load(portrait)
                            } else imageCache?.loadPortraitAsync(portraitPath, ImageLoadCallback(holder, 1))
                            val parsedDate = showNickname(owner, itemViewBinding.subtitleView)
                            val calendar = Calendar.getInstance()
                            var age = Constants.ZERO
                            // Same age rule as the text row: 0 for a missing or future date, one
                            // less before this year's anniversary.
                            if (parsedDate != null && !calendar.time.before(parsedDate)) {
                                val curYear = calendar.get(Calendar.YEAR)
                                val curMonth = calendar.get(Calendar.MONTH)
                                val curDay = calendar.get(Calendar.DAY_OF_MONTH)
                                calendar.time = parsedDate
                                val oldYear = calendar.get(Calendar.YEAR)
                                val oldMonth = calendar.get(Calendar.MONTH)
                                val oldDay = calendar.get(Calendar.DAY_OF_MONTH)
                                age = curYear - oldYear
                                if (curMonth <= oldMonth && (curMonth != oldMonth || curDay < oldDay)) age--
                            }
                            itemViewBinding.timeView.text = age.toString()
                            when (owner.gender?.toInt()) {
                                Constants.BOY -> itemViewBinding.badgeIcon.setImageResource(R.mipmap.sex_boy)
                                Constants.GIRL -> itemViewBinding.badgeIcon.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                        // Same verify rule as the text row: only 2 shows the footer.
                        if (message.verify == 2) {
                            itemViewBinding.footerView.visibility = View.VISIBLE
                        } else {
                            itemViewBinding.footerView.visibility = View.GONE
                        }
                        itemViewBinding.contentText.setContent(message.message)
                        val builder = StringBuilder()
                        if (message.createTime != null) {
                            builder.append(TimeUtils.formatTime(message.createTime))
                        }
                        // Same location rule as the text row, including the skipped city when it
                        // contains the province.
                        if (owner?.id == message.userId) {
                            if (message.province != null) {
                                builder.append(".").append(message.province)
                            }
                            if (message.city != null && (message.province == null || !message.city!!.contains(message.province!!))) {
                                builder.append(".").append(message.city)
                            }
                            if (message.district != null) {
                                builder.append(".").append(message.district)
                            }
                        }
                        itemViewBinding.titleView.text = builder.toString()
                        // In this layout the praise drawable goes to moreIcon rather than
                        // coverView.
                        if (message.praise) {
                            itemViewBinding.moreIcon.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    itemViewBinding.root.resources,
                                    R.mipmap.icon_praise, null
                                )
                            )
                        } else {
                            itemViewBinding.moreIcon.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    itemViewBinding.root.resources,
                                    R.mipmap.icon_un_praise, null
                                )
                            )
                        }
                        if (message.praiseAmount == Constants.ZERO) {
                            itemViewBinding.dateView.text = context.getString(R.string.praise)
                        } else {
                            itemViewBinding.dateView.text = AppUtils.formatCount(message.praiseAmount)
                        }
                        if (message.commentAmount == Constants.ZERO) {
                            itemViewBinding.nameView.text = context.getString(R.string.discuss)
                        } else {
                            itemViewBinding.nameView.text = AppUtils.formatCount(message.commentAmount)
                        }
                    }
                    // Codes 8, 9 and 10 identify the video row's three tappable views.
                    itemViewBinding.actionLayout.setOnClickListener(MessageClickListener(this, message, position, 8))
                    itemViewBinding.contentLayout.setOnClickListener(MessageClickListener(this, message, position, 9))
                    itemViewBinding.iconView.setOnClickListener(MessageClickListener(this, message, position, 10))
                }
            }
        }
    }

    // Finds a child view the layout must contain, failing like generated view binding code
    private fun <T : View> requireChildView(view: View, id: Int): T =
        ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * Inflates the layout for the view type without attaching it, since RecyclerView attaches it
     * later, then looks up each child with requireChildView, so a layout missing an ID fails here
     * with its resource name rather than on bind. Types 1 to 5 each have their own layout; 6 and
     * any other number use the four-image layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_text_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                // Lookups whose result is dropped only assert that the layout contains the view;
                // no binding receives it.
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                // The inflated root must be a ConstraintLayout or this cast throws
                // ClassCastException.
                val root = view as ConstraintLayout
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                // Views are passed by position in constructor order, with root given twice; adding
                // or reordering a view means changing this call to match the binding constructor.
                val binding = ExpandableSimpleBinding(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    more, nickName, praiseCount, praiseIcon, praiseRegion, sex, verifyCheck
                )
                // Text rows use TalkMessageViewHolder, which onBindViewHolder fills in its own
                // branch.
                TalkMessageViewHolder(binding)
            }
            // Video layout: besides the shared children it requires media_region, media_thumbnail
            // and video_play, the last checked for presence only.
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_video_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                val root = view as ConstraintLayout
                val mediaRegion = requireChildView<RelativeLayout>(view, R.id.media_region)
                val mediaThumbnail = requireChildView<ImageFilterView>(view, R.id.media_thumbnail)
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                requireChildView<ImageFilterView>(view, R.id.video_play)
                val binding = ExpandableRelativeBinding(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    mediaRegion, mediaThumbnail, more, nickName, praiseCount, praiseIcon,
                    praiseRegion, sex, verifyCheck
                )
                // ImageItemViewHolder is what the video branch of onBindViewHolder matches.
                ImageItemViewHolder(binding)
            }
            // The image layouts share the common children and add one thumbnail view per image
            // slot, from thumbnail_zero up to thumbnail_three.
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_image_one_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                val root = view as ConstraintLayout
                requireChildView<LinearLayout>(view, R.id.media_item)
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val thumbnailZero = requireChildView<ImageFilterView>(view, R.id.thumbnail_zero)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                val binding = ExpandableItemBinding2(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    more, nickName, praiseCount, praiseIcon, praiseRegion, sex, thumbnailZero,
                    verifyCheck
                )
                // The one-, two-, three- and four-image layouts all use TalkViewHolder;
                // onBindViewHolder tells them apart by binding class when attaching listeners.
                TalkViewHolder(binding)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_image_two_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                val root = view as ConstraintLayout
                requireChildView<LinearLayout>(view, R.id.media_item)
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val thumbnailOne = requireChildView<ImageFilterView>(view, R.id.thumbnail_one)
                val thumbnailZero = requireChildView<ImageFilterView>(view, R.id.thumbnail_zero)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                val binding = ExpandableCardBinding2(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    more, nickName, praiseCount, praiseIcon, praiseRegion, sex, thumbnailOne,
                    thumbnailZero, verifyCheck
                )
                TalkViewHolder(binding)
            }
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_image_three_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                val root = view as ConstraintLayout
                requireChildView<LinearLayout>(view, R.id.media_item)
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val thumbnailOne = requireChildView<ImageFilterView>(view, R.id.thumbnail_one)
                val thumbnailTwo = requireChildView<ImageFilterView>(view, R.id.thumbnail_two)
                val thumbnailZero = requireChildView<ImageFilterView>(view, R.id.thumbnail_zero)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                val binding = ImageThreeItemBinding(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    more, nickName, praiseCount, praiseIcon, praiseRegion, sex, thumbnailOne,
                    thumbnailTwo, thumbnailZero, verifyCheck
                )
                TalkViewHolder(binding)
            }
            else -> {
                // Reached for type 6, the four-or-more case, and for any type value not listed
                // above.
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.mine_talk_image_four_item, parent, false
                )
                val addressTime = requireChildView<TextView>(view, R.id.address_time)
                val age = requireChildView<TextView>(view, R.id.age)
                requireChildView<LinearLayout>(view, R.id.age_region)
                val commentCount = requireChildView<TextView>(view, R.id.comment_count)
                requireChildView<ImageView>(view, R.id.comment_icon)
                val commentRegion = requireChildView<LinearLayout>(view, R.id.comment_region)
                val content = requireChildView<ExpandableTextView>(view, R.id.content)
                val head = requireChildView<ImageFilterView>(view, R.id.head)
                requireChildView<ConstraintLayout>(view, R.id.head_region)
                val root = view as ConstraintLayout
                // In this layout media_item is required as a RelativeLayout, while the one-, two-
                // and three-image layouts require a LinearLayout.
                requireChildView<RelativeLayout>(view, R.id.media_item)
                val more = requireChildView<ImageView>(view, R.id.more)
                val nickName = requireChildView<TextView>(view, R.id.nick_name)
                val praiseCount = requireChildView<TextView>(view, R.id.praise_count)
                val praiseIcon = requireChildView<ImageView>(view, R.id.praise_icon)
                val praiseRegion = requireChildView<LinearLayout>(view, R.id.praise_region)
                val sex = requireChildView<ImageView>(view, R.id.sex)
                val thumbnailOne = requireChildView<ImageFilterView>(view, R.id.thumbnail_one)
                val thumbnailThree = requireChildView<ImageFilterView>(view, R.id.thumbnail_three)
                val thumbnailTwo = requireChildView<ImageFilterView>(view, R.id.thumbnail_two)
                val thumbnailZero = requireChildView<ImageFilterView>(view, R.id.thumbnail_zero)
                val verifyCheck = requireChildView<TextView>(view, R.id.verify_check)
                // Thumbnails go in as one, three, two, zero, the order of the lookups above; this
                // order must match the binding constructor's parameters.
                val binding = ImageFourItemBinding(
                    root, addressTime, age, commentCount, commentRegion, content, head, root,
                    more, nickName, praiseCount, praiseIcon, praiseRegion, sex, thumbnailOne,
                    thumbnailThree, thumbnailTwo, thumbnailZero, verifyCheck
                )
                TalkViewHolder(binding)
            }
        }
}
