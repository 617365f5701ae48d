/*
 * Shows a feed of TalkMessageVo posts in a RecyclerView and picks one of six row layouts from each
 * message's media list. getItemViewType maps a message to a view type. onCreateViewHolder inflates
 * the matching layout and builds a binding by looking up every required child view.
 * onBindViewHolder fills in the text, time, praise state, counts and remote images, then gives
 * each tappable view a TalkMessageClickListener with its own integer code. All three methods index
 * the shared messages list by adapter position, so rows appear only after addMessages appends and
 * sends the matching insert notification.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.ExpandableItemBinding
import app.databinding.HolderBinding
import app.databinding.TalkImageOneBinding
import app.databinding.TalkImageThreeBinding
import app.databinding.TalkImageTwoBinding
import app.databinding.TalkItemBinding
import app.listener.ItemClickListener2
import app.util.TimeFormatter
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo
import java.util.Objects

/**
 * The constructor Context is used only to inflate rows in onCreateViewHolder. Binding uses each
 * row's own view context and resources instead.
 */
class TalkMessageAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the backing list for getItemCount, getItemViewType and onBindViewHolder, all indexed
     * by adapter position. It is public and mutable, so editing it directly skips the
     * notifications that addMessages sends and leaves RecyclerView out of step with the data.
     */
    val messages = ArrayList<TalkMessageVo>()

    /**
     * This listener is nullable and starts as null. Callers can assign it at any time after
     * construction.
     */
    var itemListener: ItemClickListener2? = null

    /**
     * New items go on the end, and only the new range is notified, so existing rows keep their
     * holders. The start index is the size after adding minus the added count. Example: with 10
     * rows and 5 new ones the list grows to 15, and the range is (10, 5). An empty list notifies a
     * zero-length range and changes nothing visible.
     */
    fun addMessages(list: List<TalkMessageVo>) {
        this.messages.addAll(list)
        notifyItemRangeInserted(this.messages.size - list.size, list.size)
    }

    /**
     * The holder's class picks the branch: BindingViewHolder for the image layouts (types 3 to 6),
     * ViewBindingHolder for the text-only layout (type 1) and TalkMessageViewHolder for the video
     * layout (type 2). Each branch overwrites every view it owns, so a recycled row shows nothing
     * of its previous message. Listeners capture the message and position at bind time, so a row
     * moved without rebinding still reports its old position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message: TalkMessageVo = messages[position]
        if (holder is BindingViewHolder) {
            // These dimensions come from the row's own resources as pixel Floats and are truncated
            // with toInt() where padding is applied.
            val mediumSize = holder.binding.root.resources.getDimension(R.dimen.item_size)
            val paddingSize = holder.binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)

            val headIconSize = holder.binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
            // This is the width left for media: screen width minus three side paddings and the
            // avatar width. Example: a 1080 px screen with 40 px padding and a 120 px head gives
            // 1080 − 120 − 120 = 840 px.
            val mediumWidth = holder.binding.root.resources.displayMetrics.widthPixels - paddingSize * 3 - headIconSize
            val context: Context = holder.binding.root.context
            // A smart cast on the binding's concrete class selects the layout. Each branch touches
            // only views its binding declares. A new image layout therefore needs a branch here
            // and another in the click-wiring chain below.
            when (holder.binding) {
                is TalkImageOneBinding -> {
                    //首个item
                    if (position == Constants.ZERO) {
                        // Only row 0 gets top padding. Later rows get 0 at the top and are spaced
                        // by the bottom padding of the row above. Example: if item_size resolves
                        // to 16 px, row 0 has 16 px above and below, and each later row sits 16 px
                        // under the previous one.
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt())
                    } else {
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), Constants.ZERO, mediumSize.toInt(), mediumSize.toInt())
                    }

                    // The one-image layout reads only the first medium. The list is non-empty here
                    // because getItemViewType returns 3 only when its size equals Constants.ONE.
                    val media = message.mediumList?.get(Constants.ZERO)

                    val imageWidthDp = (mediumWidth * 0.6).toInt()
                    // The height keeps the source aspect ratio at 60% of mediumWidth. Continuing
                    // the 840 px example, the width is 504 px, and an 800 × 600 source gives 600 /
                    // 800 × 504 = 378 px. A null height or width makes !! throw. A zero width is a
                    // float division, so it yields an infinite or NaN height before toInt().
                    val imageHeightDp = (media?.height!!.toFloat() / media.width!!.toFloat() * imageWidthDp.toFloat()).toInt()

                    // The explicit pixel layout params size the thumbnail to the computed ratio
                    // before Glide loads into it, whatever the image's own size turns out to be.
                    val params = LinearLayout.LayoutParams(imageWidthDp, imageHeightDp)
                    holder.binding.thumbnailZero.layoutParams = params

                    // Medium urls are stored relative and get Constants.MEDIUM_URL prefixed. Every
                    // image branch below builds its urls the same way.
                    val url = Constants.MEDIUM_URL + media.url
                    // The placeholder depends on an int stored under "TALK_GENDER_KEY" in the
                    // private "USER_HELPER" preferences. It is read again on every bind and in
                    // every image branch.
                    val picPreference =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    // When the key is absent, the default Constants.GIRL selects zi_xia. Any other
                    // stored value selects zhi_zun_bao.
                    val place =
                        if (picPreference.getInt("TALK_GENDER_KEY", Constants.GIRL) == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else R.mipmap.zhi_zun_bao

                    // Glide shows the chosen drawable while loading and on failure. Loading into
                    // the same ImageView replaces any earlier request on it, so a recycled row
                    // does not end up with the previous message's image.
                    Glide.with(context).load(url)
                        .placeholder(place).error(place).fallback(place)
                        .into(holder.binding.thumbnailZero)

                    holder.binding.content.setContent(message.message)
                    // The builder stays empty when createTime is null, so the time view is set to
                    // "" rather than keeping the text of a recycled row.
                    val time: StringBuilder? = StringBuilder()
                    if (!Objects.isNull(message.createTime)) {
                        time!!.append(TimeFormatter.formatTime(message.createTime))
                    }

                    holder.binding.addressTime.text = time.toString()

                    // praise is nullable, and !! throws if it is null. Both outcomes set the icon
                    // explicitly, so a reused row never keeps the previous message's state.
                    if (message.praise!!) {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_praise, null
                            )
                        )

                    } else {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_un_praise, null
                            )
                        )
                    }

                    // A count of Constants.ZERO shows the localized label instead of a number. Any
                    // other value goes through ToastUtils.formatCount. The comment count below
                    // follows the same rule.
                    if (message.praiseAmount == Constants.ZERO) {
                        holder.binding.praiseCount.text = context.getString(R.string.praise)
                    } else {
                        holder.binding.praiseCount.text = ToastUtils.formatCount(message.praiseAmount)
                    }

                    if (message.commentAmount == Constants.ZERO) {
                        holder.binding.commentCount.text = context.getString(R.string.discuss)
                    } else {
                        holder.binding.commentCount.text = ToastUtils.formatCount(message.commentAmount)
                    }
                }

                is TalkImageTwoBinding -> {
                    //首个item
                    if (position == Constants.ZERO) {
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt())
                    } else {
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), Constants.ZERO, mediumSize.toInt(), mediumSize.toInt())
                    }


                    // The two-image layout reads indices ZERO and ONE. getItemViewType returns 4
                    // only when the size equals Constants.TWO, so both entries exist. The ?. chain
                    // only covers a null list.
                    val url = message.mediumList?.get(Constants.ZERO)?.url
                    val url1 = Constants.MEDIUM_URL + url
                    val url2 = message.mediumList?.get(Constants.ONE)?.url
                    val url3 = Constants.MEDIUM_URL + url2

                    val picPreference =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val defPlace =
                        if (picPreference.getInt("TALK_GENDER_KEY", Constants.GIRL) == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else R.mipmap.zhi_zun_bao
                    // Each thumbnail gets its own request in list order: the first medium goes
                    // into thumbnailZero, the second into thumbnailOne.
                    Glide.with(context).load(url1)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.thumbnailZero)
                    Glide.with(context).load(url3)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.thumbnailOne)

                    // The text, time, praise and count handling matches the one-image branch
                    // exactly, applied to this binding's views of the same names.
                    holder.binding.content.setContent(message.message)
                    val time: StringBuilder? = StringBuilder()
                    if (!Objects.isNull(message.createTime)) {
                        time!!.append(TimeFormatter.formatTime(message.createTime))
                    }

                    holder.binding.addressTime.text = time.toString()

                    if (message.praise!!) {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_praise, null
                            )
                        )
                    } else {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_un_praise, null
                            )
                        )
                    }

                    if (message.praiseAmount == Constants.ZERO) {
                        holder.binding.praiseCount.text = context.getString(R.string.praise)
                    } else {
                        holder.binding.praiseCount.text = ToastUtils.formatCount(message.praiseAmount)
                    }

                    if (message.commentAmount == Constants.ZERO) {
                        holder.binding.commentCount.text = context.getString(R.string.discuss)
                    } else {
                        holder.binding.commentCount.text = ToastUtils.formatCount(message.commentAmount)
                    }
                }
                is TalkImageThreeBinding -> {
                    //首个item
                    if (position == Constants.ZERO) {
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt())
                    } else {
                        holder.binding.item
                            .setPadding(mediumSize.toInt(), Constants.ZERO, mediumSize.toInt(), mediumSize.toInt())
                    }

                    // The three-image layout reads indices ZERO through TWO. Type 5 is returned
                    // only when the size equals Constants.THREE.
                    val url = message.mediumList?.get(Constants.ZERO)?.url
                    val url1 = Constants.MEDIUM_URL + url
                    val url2 = message.mediumList?.get(Constants.ONE)?.url
                    val url3 = Constants.MEDIUM_URL + url2
                    val url4 = message.mediumList?.get(Constants.TWO)?.url
                    val url5 = Constants.MEDIUM_URL + url4

                    val picPreference =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val defPlace =
                        if (picPreference.getInt("TALK_GENDER_KEY", Constants.GIRL) == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else R.mipmap.zhi_zun_bao
                    // The load order follows the list order: thumbnailZero, then thumbnailOne,
                    // then thumbnailTwo.
                    Glide.with(context).load(url1)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.thumbnailZero)
                    Glide.with(context).load(url3)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.thumbnailOne)
                    Glide.with(context).load(url5)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.thumbnailTwo)

                    // The content, time, praise and count rules are the same as in the other image
                    // layouts.
                    holder.binding.content.setContent(message.message)
                    val time: StringBuilder? = StringBuilder()
                    if (!Objects.isNull(message.createTime)) {
                        time!!.append(TimeFormatter.formatTime(message.createTime))
                    }

                    holder.binding.addressTime.text = time.toString()

                    if (message.praise!!) {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_praise, null
                            )
                        )
                    } else {
                        holder.binding.praiseIcon.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_un_praise, null
                            )
                        )
                    }

                    if (message.praiseAmount == Constants.ZERO) {
                        holder.binding.praiseCount.text = context.getString(R.string.praise)
                    } else {
                        holder.binding.praiseCount.text = ToastUtils.formatCount(message.praiseAmount)
                    }

                    if (message.commentAmount == Constants.ZERO) {
                        holder.binding.commentCount.text = context.getString(R.string.discuss)
                    } else {
                        holder.binding.commentCount.text = ToastUtils.formatCount(message.commentAmount)
                    }
                }
                is ExpandableItemBinding -> {
                    //首个item
                    if (position == Constants.ZERO) {
                        // The four-image layout pads contentLayout instead of item but keeps the
                        // same first-row rule.
                        holder.binding.contentLayout
                            .setPadding(mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt(), mediumSize.toInt())
                    } else {
                        holder.binding.contentLayout
                            .setPadding(mediumSize.toInt(), Constants.ZERO, mediumSize.toInt(), mediumSize.toInt())
                    }

                    // Only the first four media are read, even when the list is longer, because
                    // type 6 covers every size other than ZERO, ONE, TWO and THREE.
                    val url = message.mediumList?.get(Constants.ZERO)?.url
                    val url1 = Constants.MEDIUM_URL + url
                    val url2 = message.mediumList?.get(Constants.ONE)?.url
                    val url3 = Constants.MEDIUM_URL + url2
                    val url4 = message.mediumList?.get(Constants.TWO)?.url
                    val url5 = Constants.MEDIUM_URL + url4
                    val url6 = message.mediumList?.get(Constants.THREE)?.url
                    val url7 = Constants.MEDIUM_URL + url6

                    val picPreference =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val defPlace =
                        if (picPreference.getInt("TALK_GENDER_KEY", Constants.GIRL) == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else R.mipmap.zhi_zun_bao
                    // Media map by list order: the first goes to bannerImage, the second to
                    // avatarImage, the third to photoImage and the fourth to coverImage.
                    Glide.with(context).load(url1)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.bannerImage)
                    Glide.with(context).load(url3)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.avatarImage)
                    Glide.with(context).load(url5)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.photoImage)
                    Glide.with(context).load(url7)
                        .placeholder(defPlace)
                        .error(defPlace).fallback(defPlace)
                        .into(holder.binding.coverImage)

                    // This uses the same content, time, praise and count logic, written to
                    // differently named views. titleView takes the time, thumbView the praise
                    // icon, labelView the praise count and subtitleView the comment count.
                    holder.binding.expandableText.setContent(message.message)
                    val time: StringBuilder? = StringBuilder()
                    if (!Objects.isNull(message.createTime)) {
                        time!!.append(TimeFormatter.formatTime(message.createTime))
                    }

                    holder.binding.titleView.text = time.toString()

                    if (message.praise!!) {
                        holder.binding.thumbView.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_praise, null
                            )
                        )
                    } else {
                        holder.binding.thumbView.setImageDrawable(
                            holder.binding.root?.resources?.getDrawable(
                                R.mipmap.icon_un_praise, null
                            )
                        )
                    }

                    if (message.praiseAmount == Constants.ZERO) {
                        holder.binding.labelView.text = context.getString(R.string.praise)
                    } else {
                        holder.binding.labelView.text = ToastUtils.formatCount(message.praiseAmount)
                    }

                    if (message.commentAmount == Constants.ZERO) {
                        holder.binding.subtitleView.text = context.getString(R.string.discuss)
                    } else {
                        holder.binding.subtitleView.text = ToastUtils.formatCount(message.commentAmount)
                    }
                }
            }

            // Click wiring is a separate if/else chain on the same binding class. Each listener
            // gets the adapter, the message, the position and an integer. Across the whole adapter
            // every tappable view has its own integer, 0 through 28, each used exactly once. The
            // integer alone therefore tells which view in which layout was tapped, and a new
            // target needs a number not already taken.
            if (holder.binding is TalkImageOneBinding) {
                // In the one-image layout, more uses 0, the thumbnail 2, the praise region 13 and
                // the comment region 14.
                holder.binding.more.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 0
                    )
                )
                holder.binding.thumbnailZero.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 2
                    )
                )
                holder.binding.praiseRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 13
                    )
                )
                holder.binding.commentRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 14
                    )
                )
            } else if (holder.binding is TalkImageTwoBinding) {
                // The two-image layout uses the consecutive codes 15 to 19: more, both thumbnails,
                // praise, then comment.
                holder.binding.more.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 15
                    )
                )
                holder.binding.thumbnailZero.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 16
                    )
                )
                holder.binding.thumbnailOne.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 17
                    )
                )
                holder.binding.praiseRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 18
                    )
                )
                holder.binding.commentRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 19
                    )
                )
            } else if (holder.binding is TalkImageThreeBinding) {
                // The three-image layout's codes are not consecutive: more is 20, thumbnailZero is
                // 11, the other thumbnails are 21 and 22, and praise and comment are 23 and 24.
                holder.binding.more.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 20
                    )
                )
                holder.binding.thumbnailZero.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 11
                    )
                )
                holder.binding.thumbnailOne.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 21
                    )
                )
                holder.binding.thumbnailTwo.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 22
                    )
                )
                holder.binding.praiseRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 23
                    )
                )
                holder.binding.commentRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 24
                    )
                )
            } else if (holder.binding is ExpandableItemBinding) {
                // In the four-image layout, iconView uses 25, the four images use 26, 27, 28 and 1
                // in binding order, and actionsLayout and detailsLayout use 3 and 4.
                holder.binding.iconView.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 25
                    )
                )
                holder.binding.bannerImage.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 26
                    )
                )
                holder.binding.avatarImage.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 27
                    )
                )
                holder.binding.photoImage.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 28
                    )
                )
                holder.binding.coverImage.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 1
                    )
                )
                holder.binding.actionsLayout.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 3
                    )
                )
                holder.binding.detailsLayout.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 4
                    )
                )
            }
        }
        // This check is independent of the branch above. onCreateViewHolder creates a
        // ViewBindingHolder only for view type 1, the text-only layout.
        if (holder is ViewBindingHolder) {
            if (holder.binding is HolderBinding) {
                // The text-only layout needs no media width, so only the item padding is read. The
                // first-row rule is the same as in the image layouts.
                val paddingSize = holder.binding.root.resources.getDimension(R.dimen.item_size)

                if (position == Constants.ZERO) {
                    holder.binding.item
                        .setPadding(paddingSize.toInt(), paddingSize.toInt(), paddingSize.toInt(), paddingSize.toInt())
                } else {
                    holder.binding.item
                        .setPadding(paddingSize.toInt(), Constants.ZERO, paddingSize.toInt(), paddingSize.toInt())
                }

                // The row's own context supplies the praise and discuss label strings used below.
                val context: Context = holder.binding.root.context

                holder.binding.content.setContent(message.message)
                // As elsewhere, the time view gets an empty string when createTime is null, which
                // clears any value left from a reused row.
                val time: StringBuilder? = StringBuilder()
                if (!Objects.isNull(message.createTime)) {
                    time!!.append(TimeFormatter.formatTime(message.createTime))
                }

                holder.binding.addressTime.text = time.toString()

                if (message.praise!!) {
                    holder.binding.praiseIcon.setImageDrawable(
                        holder.binding.root?.resources?.getDrawable(
                            R.mipmap.icon_praise, null
                        )
                    )
                } else {
                    holder.binding.praiseIcon.setImageDrawable(
                        holder.binding.root?.resources?.getDrawable(
                            R.mipmap.icon_un_praise, null
                        )
                    )
                }

                if (message.praiseAmount == Constants.ZERO) {
                    holder.binding.praiseCount.text = context.getString(R.string.praise)
                } else {
                    holder.binding.praiseCount.text = ToastUtils.formatCount(message.praiseAmount)
                }

                if (message.commentAmount == Constants.ZERO) {
                    holder.binding.commentCount.text = context.getString(R.string.discuss)
                } else {
                    holder.binding.commentCount.text = ToastUtils.formatCount(message.commentAmount)
                }

                // The text-only layout uses codes 5, 6 and 7 for more, praise and comment.
                holder.binding.more.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 5
                    )
                )

                holder.binding.praiseRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 6
                    )
                )

                holder.binding.commentRegion.setOnClickListener(
                    TalkMessageClickListener(
                        this, message, position, 7
                    )
                )
            }
        }
        // Video rows (type 2) hand content filling to holder.bind. Only the listeners are attached
        // here.
        if (holder is TalkMessageViewHolder) {
            when (holder.binding) {
                is TalkItemBinding -> {
                    holder.bind(message, position)
                    // The media region uses 8, more uses 9, praise uses 10 and comment uses 12.
                    holder.binding.mediaRegion.setOnClickListener(
                        TalkMessageClickListener(
                            this, message, position, 8
                        )
                    )
                    holder.binding.more.setOnClickListener(
                        TalkMessageClickListener(
                            this, message, position, 9
                        )
                    )
                    holder.binding.praiseRegion.setOnClickListener(
                        TalkMessageClickListener(
                            this, message, position, 10
                        )
                    )
                    holder.binding.commentRegion.setOnClickListener(
                        TalkMessageClickListener(
                            this, message, position, 12
                        )
                    )
                }
            }
        }
    }

    /**
     * This builds one holder per view type. Each branch inflates its layout, checks that every
     * required child view exists, passes them to a binding constructor in order, and returns the
     * holder. If a view is missing, it throws a NullPointerException naming the missing id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = this.context
        // 每种布局依次查找必需的控件，缺失时抛出带控件id的异常
        when (viewType) {
            1 -> {
                // attachToRoot is false, so the inflated view gets the parent's layout params but
                // is not added to it. RecyclerView adds the view itself.
                val view = LayoutInflater.from(context).inflate(R.layout.talk_text_item, parent, false)
                // missingId is set before each lookup. When a lookup returns null, the throw after
                // the run block reports exactly that id.
                var missingId = R.id.address_time
                // run is inline, so the plain return at the end of the block returns from
                // onCreateViewHolder itself. return@bind only leaves the lambda, so any code
                // reached after run means a view was missing.
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    // comment_icon is looked up only to require that it exists; the result is not
                    // kept.
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    // The root must be a ConstraintLayout. Any other root fails here with a
                    // ClassCastException instead of the missing-view exception.
                    val root = view as ConstraintLayout
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    // The arguments are positional and must follow HolderBinding's parameter
                    // order. The root is passed twice, so the same view fills two of its slots.
                    val binding = HolderBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        more, praiseCount, praiseIcon, praiseRegion
                    )
                    return ViewBindingHolder(binding)
                }
                // getResourceName gives a package-qualified name such as "<package>:id/more", so
                // the message identifies the missing view exactly.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            2 -> {
                // The video layout needs the same shared views as the text layout, plus
                // media_region, media_thumbnail and video_play.
                val view = LayoutInflater.from(context).inflate(R.layout.talk_video_item, parent, false)
                var missingId = R.id.address_time
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.media_region
                    val mediaRegion = ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
                    missingId = R.id.media_thumbnail
                    val mediaThumbnail = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.video_play
                    // video_play must exist but is not passed to TalkItemBinding.
                    ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    val binding = TalkItemBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        mediaRegion, mediaThumbnail, more, praiseCount, praiseIcon, praiseRegion
                    )
                    // Only type 2 produces a TalkMessageViewHolder, which onBindViewHolder matches
                    // by holder class.
                    return TalkMessageViewHolder(binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.talk_image_one_item, parent, false)
                var missingId = R.id.address_time
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.media_item
                    // media_item must exist as a LinearLayout but is not passed to the binding.
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_zero
                    val thumbnailZero = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    // TalkImageOneBinding takes the shared views followed by its single thumbnail.
                    val binding = TalkImageOneBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        more, praiseCount, praiseIcon, praiseRegion, thumbnailZero
                    )
                    // Types 3 to 6 all return BindingViewHolder, and onBindViewHolder separates
                    // them by binding class.
                    return BindingViewHolder(binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            4 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.talk_image_two_item, parent, false)
                var missingId = R.id.address_time
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.media_item
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_one
                    // The thumbnails are looked up and passed in the order one, then zero. The
                    // positional constructor call must keep TalkImageTwoBinding's parameter order,
                    // or the two images would swap.
                    val thumbnailOne = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_zero
                    val thumbnailZero = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    val binding = TalkImageTwoBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        more, praiseCount, praiseIcon, praiseRegion, thumbnailOne, thumbnailZero
                    )
                    return BindingViewHolder(binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            5 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.talk_image_three_item, parent, false)
                var missingId = R.id.address_time
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.media_item
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_one
                    val thumbnailOne = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_two
                    val thumbnailTwo = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_zero
                    val thumbnailZero = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    // TalkImageThreeBinding receives the thumbnails in the order one, two, zero,
                    // again matching its parameter order.
                    val binding = TalkImageThreeBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        more, praiseCount, praiseIcon, praiseRegion, thumbnailOne, thumbnailTwo, thumbnailZero
                    )
                    return BindingViewHolder(binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                // This fallback branch handles type 6 and any other value, so an unexpected view
                // type still gets the four-image layout.
                val view = LayoutInflater.from(context).inflate(R.layout.talk_image_four_item, parent, false)
                var missingId = R.id.address_time
                run bind@{
                    val addressTime = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_count
                    val commentCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_icon
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.comment_region
                    val commentRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.content
                    val content = ViewBindings.findChildViewById<ExpandableTextView>(view, missingId) ?: return@bind
                    val root = view as ConstraintLayout
                    missingId = R.id.media_item
                    // In this layout media_item is looked up as a RelativeLayout, and it is only
                    // checked, not kept.
                    ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
                    missingId = R.id.more
                    val more = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_count
                    val praiseCount = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_icon
                    val praiseIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
                    missingId = R.id.praise_region
                    val praiseRegion = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_one
                    val thumbnailOne = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_three
                    val thumbnailThree = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_two
                    val thumbnailTwo = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    missingId = R.id.thumbnail_zero
                    val thumbnailZero = ViewBindings.findChildViewById<ImageFilterView>(view, missingId) ?: return@bind
                    // ExpandableItemBinding receives the thumbnails in the order one, three, two,
                    // zero. onBindViewHolder uses them as bannerImage, avatarImage, photoImage and
                    // coverImage, so that class's parameter order decides which id shows which
                    // medium.
                    val binding = ExpandableItemBinding(
                        root, addressTime, commentCount, commentRegion, content, root,
                        more, praiseCount, praiseIcon, praiseRegion,
                        thumbnailOne, thumbnailThree, thumbnailTwo, thumbnailZero
                    )
                    return BindingViewHolder(binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * These three hooks do nothing, so no per-holder cleanup happens when a row is recycled,
     * detached or reattached. The next onBindViewHolder overwrites the row's state instead.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun getItemCount(): Int {
        // The count is read from the same list that addMessages appends to and notifies about.
        return messages.size
    }

    /**
     * A null or empty media list gives 1. If the first medium is a video, the result is 2 whatever
     * the length. Otherwise the size decides: Constants.ONE gives 3, TWO gives 4, THREE gives 5
     * and any other size gives 6. Examples: [image, video, image] gives 5, and [video, image]
     * gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        // A position outside the list throws IndexOutOfBoundsException. The ?. check guards a null
        // mediumList, not a null message.
        val message: TalkMessageVo? = messages[position]

        if (message?.mediumList != null) {
            if (message.mediumList!!.size != Constants.ZERO) {
                // Only the first medium's type is checked, so a list that starts with an image is
                // laid out as images even if later entries are videos.
                if (message.mediumList!![Constants.ZERO].type == Constants.TYPE_MEDIA_VIDEO) {
                    return 2
                } else {
                    return when (message.mediumList!!.size) {
                        Constants.ONE -> 3
                        Constants.TWO -> 4
                        Constants.THREE -> 5
                        else -> 6
                    }
                }
            }
        }
        return 1
    }

}
