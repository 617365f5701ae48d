/*
 * Shows a list of MiniFeedVo posts, each in one of six row layouts: text only, a single video, or
 * one, two, three or four-plus image thumbnails. getItemViewType picks the layout from the post's
 * media list. onCreateViewHolder inflates that layout and checks its required children before
 * wrapping them in a binding and a holder. onBindViewHolder then fills the row by holder class:
 * text and video rows are filled here, and image rows are handed to MiniFeedViewHolder.bind. Text
 * and video rows read their header user from SharedPreferences on every bind and get images
 * through the optional CacheViewModel. Tappable children get a FeedItemClickListener carrying the
 * adapter, the item, the bind-time position and a numeric code; the codes 0 to 16 are each used
 * exactly once.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat.ResultHandler
import app.databinding.ImageRecommendItemBinding
import app.databinding.ItemMiniFeedTextBinding
import app.databinding.ItemMiniFeedVideoBinding
import app.databinding.RecommendItemFourBinding
import app.databinding.RecommendItemThreeBinding
import app.databinding.RecommendItemTwoBinding
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import app.util.JsonMapper
import app.util.TimeFormatter
import coil.Coil
import coil.request.ImageRequest
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo
import coil.load
import app.util.showNickname

/**
 * The constructor's imageLoader may be null. Every cache lookup and async load below goes through
 * a safe call, so with null no portrait or thumbnail is ever fetched and the rows keep their
 * placeholder resources.
 */
class MiniFeedAdapter(imageLoader: CacheViewModel?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The element type is Any, but every read casts the element to MiniFeedVo, so an element of
     * any other class throws ClassCastException in getItemViewType or onBindViewHolder. Callers
     * fill this list directly. The adapter does not observe it, so each change needs a
     * RecyclerView notify call before it shows.
     */
    val items = ArrayList<Any>()
    /**
     * Assigned once in init from the constructor argument and shared by every bind, both for
     * synchronous file lookups and for async loads.
     */
    private val imageLoader: CacheViewModel?
    var listener: ItemClickListener2? = null

    // 1: text only, 2: video, 3 to 6: one, two, three or more images
    override fun getItemViewType(position: Int): Int {
        // The cast is nullable, so a null item or an item with a null mediumList falls through to
        // type 1, the text layout.
        val item = items[position] as MiniFeedVo?
        val itemList = item?.mediumList
        // count is only computed for a non-empty list whose first medium is not a video. The null,
        // empty and video cases all return early, so the chain below never sees a count of
        // Constants.ZERO.
        val count = if (itemList != null) {
            if (itemList.size == Constants.ZERO) {
                return 1
            } else {
                // Only the first medium decides the video case. If its type equals
                // Constants.TYPE_MEDIA_VIDEO, the post is type 2 whatever the list size, and later
                // media are never inspected.
                val type = itemList.get(Constants.ZERO).type
                if (type != null && type == Constants.TYPE_MEDIA_VIDEO) {
                    return 2
                }
                itemList.size
            }
        } else {
            return 1
        }
        // Sizes equal to Constants.ONE, TWO and THREE give types 3, 4 and 5. Any other size gives
        // 6, so a post with nine images uses the four-thumbnail layout.
        return if (count == Constants.ONE) {
            3
        } else if (count == Constants.TWO) {
            4
        } else if (count == Constants.THREE) {
            5
        } else {
            6
        }
    }

    /**
     * The dispatch here is by holder class, not by view type. onCreateViewHolder returns
     * BindingViewHolder for type 1, BindingViewHolder2 for type 2 and MiniFeedViewHolder for types
     * 3 to 6. The three checks are separate ifs, so a holder of any other class is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is a non-null cast, unlike the nullable one in getItemViewType, so a null element
        // throws here.
        val item = items[position] as MiniFeedVo
        // Local copy of the field, captured once and passed to every lookup and async load in this
        // bind.
        val loader = imageLoader
        if (holder is BindingViewHolder) {
            // Text row, type 1: the header, message, footer and the more button's listener, with
            // no media.
            if (holder.binding is ItemMiniFeedTextBinding) {
                val binding = holder.binding as ItemMiniFeedTextBinding
                if (binding != null) {
                    // The item_size dimension serves as the content layout's padding on every side
                    // used below. It is converted to whole pixels with toInt, which drops the
                    // fraction.
                    val avatarSize = binding.rootLayout.resources.getDimension(R.dimen.item_size)
                    // Only the row at position Constants.ZERO gets top padding. Every other row
                    // gets zero top padding, so the gap between stacked rows comes from the bottom
                    // padding alone.
                    if (position == Constants.ZERO) {
                        binding.contentLayout
                            .setPadding(
                                avatarSize.toInt(),
                                avatarSize.toInt(),
                                avatarSize.toInt(),
                                avatarSize.toInt()
                            )
                    } else {
                        binding.contentLayout
                            .setPadding(avatarSize.toInt(), Constants.ZERO, avatarSize.toInt(), avatarSize.toInt())
                    }
                    // The header always shows the user stored as JSON under USER_KEY in the
                    // USER_HELPER preferences, not an author taken from the item. It is read and
                    // parsed again on every bind.
                    val context = binding.rootLayout.context
                    val preferences: android.content.SharedPreferences =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    var avatarResId: Int
                    // If the key is absent, the user is null and the avatar, nickname, age and sex
                    // views keep whatever a previous bind left in them.
                    val userJson = preferences.getString("USER_KEY", null)
                    val user = if (userJson != null) JsonMapper.fromJson(userJson, UserVo::class.java) else null
                    if (user != null) {
                        // Placeholder portrait chosen by the stored gender. Constants.GIRL picks
                        // one mipmap; any other value, or null, picks the other.
                        avatarResId = if (user.gender != null && user.gender == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else {
                            R.mipmap.zhi_zun_bao
                        }
                        val headImageView = binding.avatar
                        // The placeholder is set before any lookup, so a recycled row does not
                        // keep showing the previous post's portrait while the real one is
                        // resolved.
                        headImageView.setImageResource(avatarResId)
                        // The URL is MEDIUM_URL followed by the user's avatar path. If a cached
                        // file exists, Coil's load extension shows it at once. Otherwise
                        // loadPortraitAsync is started with a ResultHandler for this holder and
                        // code 4.
                        val imageUrl: String = Constants.MEDIUM_URL + user.avatar
                        val imageFile = loader?.getPortraitFile(imageUrl)
                        if (imageFile != null) {
                            headImageView.load(imageFile)
                        } else {
                            loader?.loadPortraitAsync(imageUrl, ResultHandler(holder, 4))
                        }
                        val nickName = binding.nickName
                        // showNickname fills the nickName view, and its result is used below as
                        // the birthday Date. A null result leaves age at zero.
                        val birthday = showNickname(user, nickName)
                        // The age is the number of whole years: the year difference, minus one
                        // when this year's birthday has not come yet. Example: a year difference
                        // of 30, the same month, and day 10 now against day 15 at birth gives 29.
                        // A later month keeps 30 and an earlier month gives 29. A birthday after
                        // now skips the block and shows 0.
                        val calendar = java.util.Calendar.getInstance()
                        var age: Int = Constants.ZERO
                        if (birthday != null) {
                            if (!calendar.time.before(birthday)) {
                                val yearNow = calendar.get(java.util.Calendar.YEAR)
                                val monthNow = calendar.get(java.util.Calendar.MONTH)
                                val dayOfMonthNow =
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH)
                                // This overwrites the calendar with the birthday, so the current
                                // year, month and day must be read before this line or they would
                                // equal the birth values.
                                calendar.time = birthday
                                val yearBirth =
                                    calendar.get(java.util.Calendar.YEAR)
                                val monthBirth =
                                    calendar.get(java.util.Calendar.MONTH)
                                val dayOfMonthBirth =
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH)
                                age = yearNow - yearBirth
                                // Calendar.MONTH is zero-based, which makes no difference here
                                // because the month values are only compared with each other.
                                if (monthNow <= monthBirth) {
                                    if (monthNow == monthBirth) {
                                        if (dayOfMonthNow < dayOfMonthBirth) {
                                            age--
                                        }
                                    } else {
                                        age--
                                    }
                                }
                            }
                        }
                        // The age is written even when it stayed at zero, so a user without a
                        // birthday shows 0.
                        binding.age.text = age.toString()
                        val sexValue: Int? = user.gender
                        // Only Constants.BOY and Constants.GIRL set an icon. Any other value, or a
                        // null gender, leaves the ImageView's current image in place.
                        if (sexValue != null) {
                            val gender = sexValue.toInt()
                            val sexImageView = binding.sex
                            if (gender == Constants.BOY) {
                                sexImageView.setImageResource(R.mipmap.sex_boy)
                            } else if (gender == Constants.GIRL) {
                                sexImageView.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                    }
                    // The badge is shown only when verify is exactly 2. Every other value makes it
                    // INVISIBLE, which, unlike GONE, keeps its space in the layout.
                    val verify: Int = item.verify.toInt()
                    val verifyCheck = binding.verifyCheck
                    if (verify == 2) {
                        verifyCheck.visibility = View.VISIBLE
                    } else {
                        verifyCheck.visibility = View.INVISIBLE
                    }
                    // recommendTree is shown only for the post whose id equals the long stored
                    // under MINI_ID_KEY in the DATA_HELPER preferences. With nothing stored,
                    // Constants.LONG_ZERO is compared instead, and a null id always hides it.
                    val miniFeedId = item.id
                    val preferences2: android.content.SharedPreferences =
                        context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    val storedId =
                        preferences2.getLong("MINI_ID_KEY", Constants.LONG_ZERO)
                    val recommendTree = binding.recommendTree
                    if (miniFeedId != null && miniFeedId == storedId) {
                        recommendTree.visibility = View.VISIBLE
                    } else {
                        recommendTree.visibility = View.GONE
                    }
                    // The more button is made visible on every bind, whatever state a recycled
                    // view had.
                    binding.more.visibility = View.VISIBLE
                    binding.expandableText.setContent(item.message)
                    // Footer: the formatted update time and SEPARATOR when updateTime is set, then
                    // the address, falling back to the city and then to an empty string. Example:
                    // a null updateTime, a blank address and a null city give an empty footer. A
                    // set time plus an address gives the time, SEPARATOR and the address.
                    val addressBuilder = StringBuilder()
                    if (!java.util.Objects.isNull(item.updateTime)) {
                        addressBuilder.append(
                            TimeFormatter.format(item.updateTime)
                        )
                        addressBuilder.append(Constants.SEPARATOR)
                    }
                    // isBlank treats whitespace-only text as missing, so an address of spaces
                    // falls back to the city.
                    if (item.address == null || item.address!!.isBlank()) {
                        addressBuilder.append(item.city ?: "")
                    } else {
                        addressBuilder.append(item.address)
                    }
                    // The whole footer is replaced on each bind, never appended to the old text.
                    binding.addressTime.text = addressBuilder.toString()
                }
                // Attached on every bind, replacing the previous listener. Code 0 marks the text
                // row's more button, and the captured position is the one at bind time.
                binding.more
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            0
                        )
                    )
            }
        }
        // Video row, type 2. Its more button gets code 15 and its mediaRegion gets code 16, both
        // attached after the fill below.
        if (holder is BindingViewHolder2) {
            if (holder.binding is ItemMiniFeedVideoBinding) {
                val binding2 = holder.binding
                if (binding2 is ItemMiniFeedVideoBinding) {
                    val binding = binding2 as ItemMiniFeedVideoBinding
                    val avatarSize = binding.root.resources.getDimension(R.dimen.item_size)
                    // Only the first medium is used, for both the thumbnail URL and the region's
                    // aspect ratio.
                    val mediaList = item.mediumList
                    var videoCache: MediaVo? = null
                    if (mediaList != null) {
                        videoCache = mediaList!!.get(Constants.ZERO)
                    }
                    // All four dimensions are read in pixels. Only the margins are truncated to
                    // Int here; padding and avatarWidth stay Float until the width calculation.
                    val padding = binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
                    val paddingBottom = binding.root.resources.getDimension(R.dimen.video_margin_bottom).toInt()
                    val paddingTop = binding.root.resources.getDimension(R.dimen.video_margin_top).toInt()
                    val avatarWidth = binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
                    val metrics = binding.root.resources.displayMetrics
                    // The width is 60% of the screen width minus three side paddings and the
                    // avatar width. Example: a 1080 px screen, 40 px padding and a 120 px avatar
                    // give (1080 - 120 - 120) * 0.6 = 504 px.
                    val contentWidth = ((metrics.widthPixels.toFloat() - padding * 3 - avatarWidth) * 0.6).toInt()
                    // The height keeps the first medium's aspect ratio when width and height are both
                    // set, and wraps its content otherwise. For example, a video 720 wide and 1280
                    // high at a content width of 504 gives 504 * (1280 / 720) = 896 px.
                    val videoHeight = videoCache!!.height
                    val videoWidth = videoCache.width
                    val contentHeight = if (videoHeight != null && videoWidth != null && videoWidth != Constants.ZERO) {
                        (contentWidth.toFloat() * (videoHeight.toFloat() / videoWidth.toFloat())).toInt()
                    } else {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // The same padding rule as the text row: only position Constants.ZERO gets top
                    // padding.
                    if (position == Constants.ZERO) {
                        binding.contentLayout
                            .setPadding(
                                avatarSize.toInt(),
                                avatarSize.toInt(),
                                avatarSize.toInt(),
                                avatarSize.toInt()
                            )
                    } else {
                        binding.contentLayout
                            .setPadding(avatarSize.toInt(), Constants.ZERO, avatarSize.toInt(), avatarSize.toInt())
                    }
                    // The same stored user as the text row. Here the placeholder is always
                    // computed, falling back to the non-GIRL mipmap when no user is stored,
                    // because the video thumbnail uses it even without a user.
                    val context = binding.rootLayout.context
                    val avatarWatermarkId: Int
                    val preferences: android.content.SharedPreferences =
                        context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    val userJson = preferences.getString("USER_KEY", null)
                    val user = if (userJson != null) JsonMapper.fromJson(userJson, UserVo::class.java) else null
                    avatarWatermarkId = if (user != null) {
                        if (user.gender != null && user.gender == Constants.GIRL) {
                            R.mipmap.zi_xia
                        } else {
                            R.mipmap.zhi_zun_bao
                        }
                    } else {
                        R.mipmap.zhi_zun_bao
                    }
                    // New LayoutParams are built on every bind. They size mediaRegion to
                    // contentWidth by contentHeight, attach it left-aligned to and below the view
                    // with id content, and add video_margin_top and video_margin_bottom as
                    // margins. This replaces the params from the layout file.
                    val layoutParams = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                        contentWidth, contentHeight
                    )
                    layoutParams.leftToLeft = R.id.content
                    layoutParams.topToBottom = R.id.content
                    layoutParams.topMargin = paddingTop
                    layoutParams.bottomMargin = paddingBottom
                    binding.mediaRegion.setLayoutParams(layoutParams)
                    run {
                        // Thumbnail block, scoped with run so its locals do not clash with the
                        // portrait block below.
                        val videoImageView = binding.mediaThumbnail
                        val videoImageUrl: String = Constants.MEDIUM_URL + videoCache?.thumbnailUrl
                        // The thumbnail starts with the portrait placeholder resource until a
                        // cached or loaded image replaces it.
                        videoImageView.setImageResource(avatarWatermarkId)
                        // The row's thumbnail URL, so a late load for another video is dropped.
                        videoImageView.setTag(R.id.loading_url, videoImageUrl)
                        // A cached thumbnail file is shown through a Coil ImageRequest that
                        // targets the view. Otherwise loadMediaAsync runs, and its callback passes
                        // the result to ImageSetter with code 0 only while the view's tag still
                        // holds this URL.
                        val videoImageFile = loader?.getMediaFile(videoImageUrl)
                        if (videoImageFile != null) {
                            val request: ImageRequest = ImageRequest.Builder(videoImageView.context)
                                .data(videoImageFile)
                                .target(videoImageView)
                                .build()
                            // This local name shadows the imageLoader field. It is Coil's shared
                            // loader for the view's context, not the CacheViewModel.
                            val imageLoader = Coil.imageLoader(videoImageView.context)
                            imageLoader.enqueue(request)
                        } else {
                            loader?.loadMediaAsync(videoImageUrl) { if (videoImageView.getTag(R.id.loading_url) == videoImageUrl) ImageSetter(holder, 0)(it) }
                        }
                    }
                    // The portrait and the user details are filled only when a stored user exists.
                    // Otherwise those views keep their old contents.
                    if (user != null) {
                        val headImageView = binding.avatar
                        headImageView.setImageResource(avatarWatermarkId)
                        val imageUrl: String = Constants.MEDIUM_URL + user.avatar
                        val imageFile = loader?.getPortraitFile(imageUrl)
                        if (imageFile != null) {
                            headImageView.load(imageFile)
                        } else {
                            // Unlike the text row's ResultHandler, the portrait callback here is
                            // ImageSetter for this holder with code 1, and no URL tag is checked
                            // before it applies.
                            loader?.loadPortraitAsync(imageUrl, ImageSetter(holder, 1))
                        }
                        val nickName = binding.nickName
                        // The age is computed exactly as in the text row, so any change to one
                        // calculation has to be copied to the other.
                        val birthday = showNickname(user, nickName)
                        val calendar = java.util.Calendar.getInstance()
                        var age: Int = Constants.ZERO
                        if (birthday != null) {
                            if (!calendar.time.before(birthday)) {
                                val yearNow = calendar.get(java.util.Calendar.YEAR)
                                val monthNow = calendar.get(java.util.Calendar.MONTH)
                                val dayOfMonthNow =
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH)
                                calendar.time = birthday
                                val yearBirth =
                                    calendar.get(java.util.Calendar.YEAR)
                                val monthBirth =
                                    calendar.get(java.util.Calendar.MONTH)
                                val dayOfMonthBirth =
                                    calendar.get(java.util.Calendar.DAY_OF_MONTH)
                                age = yearNow - yearBirth
                                if (monthNow <= monthBirth) {
                                    if (monthNow == monthBirth) {
                                        if (dayOfMonthNow < dayOfMonthBirth) {
                                            age--
                                        }
                                    } else {
                                        age--
                                    }
                                }
                            }
                        }
                        // As in the text row, a missing or future birthday shows 0.
                        binding.age.text = age.toString()
                        val sexValue: Int? = user.gender
                        if (sexValue != null) {
                            val gender = sexValue.toInt()
                            val sexImageView = binding.sex
                            if (gender == Constants.BOY) {
                                sexImageView.setImageResource(R.mipmap.sex_boy)
                            } else if (gender == Constants.GIRL) {
                                sexImageView.setImageResource(R.mipmap.sex_girl)
                            }
                        }
                    }
                    // The badge, recommendTree, message and footer below follow the same rules as
                    // the text row, reading the same preference keys.
                    val verify: Int = item.verify.toInt()
                    val verifyCheck = binding.verifyCheck
                    if (verify == 2) {
                        verifyCheck.visibility = View.VISIBLE
                    } else {
                        verifyCheck.visibility = View.INVISIBLE
                    }
                    val miniFeedId = item.id
                    val preferences2: android.content.SharedPreferences =
                        context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    val storedId =
                        preferences2.getLong("MINI_ID_KEY", Constants.LONG_ZERO)
                    val recommendTree = binding.recommendTree
                    if (miniFeedId != null && miniFeedId == storedId) {
                        recommendTree.visibility = View.VISIBLE
                    } else {
                        recommendTree.visibility = View.GONE
                    }
                    binding.more.visibility = View.VISIBLE
                    binding.expandableText.setContent(item.message)
                    val addressBuilder = StringBuilder()
                    if (!java.util.Objects.isNull(item.updateTime)) {
                        addressBuilder.append(
                            TimeFormatter.format(item.updateTime)
                        )
                        addressBuilder.append(Constants.SEPARATOR)
                    }
                    if (item.address == null || item.address!!.isBlank()) {
                        addressBuilder.append(item.city ?: "")
                    } else {
                        addressBuilder.append(item.address)
                    }
                    // The footer is replaced as in the text row. The listeners after this block
                    // are attached outside the binding check, on every bind.
                    binding.addressTime.text = addressBuilder.toString()
                }
                (binding2 as ItemMiniFeedVideoBinding).more
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            15
                        )
                    )
                (binding2 as ItemMiniFeedVideoBinding).mediaRegion
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            16
                        )
                    )
            }
        }
        // Image rows, types 3 to 6. bind does the filling; this method only attaches the
        // listeners.
        if (holder is MiniFeedViewHolder) {
            // The possibly null loader is passed on, so bind receives the same cache the text and
            // video rows use.
            holder.bind(item, position, loader)
            val miniFeedBinding = holder.binding
            // One-image layout: code 1 for more, code 2 for the single thumbnail.
            if (miniFeedBinding is ImageRecommendItemBinding) {
                miniFeedBinding.more.setOnClickListener(
                    FeedItemClickListener(
                        this,
                        item,
                        position,
                        1
                    )
                )
                miniFeedBinding.thumbnailZero
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            2
                        )
                    )
            } else if (miniFeedBinding is RecommendItemTwoBinding) {
                // Two-image layout: code 3 for more, then 4 and 5 for thumbnails zero and one.
                miniFeedBinding.more.setOnClickListener(
                    FeedItemClickListener(
                        this,
                        item,
                        position,
                        3
                    )
                )
                miniFeedBinding.thumbnailZero
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            4
                        )
                    )
                miniFeedBinding.thumbnailOne
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            5
                        )
                    )
            } else if (miniFeedBinding is RecommendItemThreeBinding) {
                // Three-image layout: code 6 for more, then 7, 8 and 9 for thumbnails zero, one
                // and two.
                miniFeedBinding.more
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            6
                        )
                    )
                miniFeedBinding.thumbnailZero
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            7
                        )
                    )
                miniFeedBinding.thumbnailOne
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            8
                        )
                    )
                miniFeedBinding.thumbnailTwo
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            9
                        )
                    )
            } else if (miniFeedBinding is RecommendItemFourBinding) {
                // Four-image layout: code 10 for more, then 11 to 14 for thumbnails zero to three.
                // Posts with more than four images still have only these four targets.
                miniFeedBinding.more
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            10
                        )
                    )
                miniFeedBinding.thumbnailZero
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            11
                        )
                    )
                miniFeedBinding.thumbnailOne
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            12
                        )
                    )
                miniFeedBinding.thumbnailTwo
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            13
                        )
                    )
                // Code 14, the last of the image-row codes. Codes 15 and 16 belong to the video
                // row.
                miniFeedBinding.thumbnailThree
                    .setOnClickListener(
                        FeedItemClickListener(
                            this,
                            item,
                            position,
                            14
                        )
                    )
            }
        }
    }

    // Each branch looks up the layout's required children and reports the first missing one
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // missingId always holds the id being looked up. When a lookup fails, return@run leaves
        // the block with that id still set, and the throw after the block names it.
        var missingId: Int
        // Type 2 uses the video layout and returns a BindingViewHolder2.
        if (viewType == 2) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mine_mini_feed_video_item, parent, false)
            missingId = R.id.add_friend
            run {
                // add_friend, age_region, candy_region, friend and video_play are only checked for
                // presence. They are not passed to the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
                missingId = R.id.address_time
                val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
                missingId = R.id.age_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
                missingId = R.id.candy_region
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
                missingId = R.id.content
                val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
                missingId = R.id.friend
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
                missingId = R.id.head
                val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
                // The root is cast to ConstraintLayout. A root of any other type throws
                // ClassCastException instead of the missing-view exception.
                val layout = view as ConstraintLayout
                missingId = R.id.media_region
                val mediaRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.media_region) ?: return@run
                missingId = R.id.media_thumbnail
                val mediaThumbnail =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_thumbnail) ?: return@run
                missingId = R.id.more
                val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
                missingId = R.id.nick_name
                val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
                missingId = R.id.recommend_tree
                val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
                missingId = R.id.sex
                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
                missingId = R.id.verify_check
                val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
                missingId = R.id.video_play
                if (ViewBindings.findChildViewById<ImageFilterView>(view, R.id.video_play) == null) return@run
                // The root ConstraintLayout is passed twice, as the first and sixth argument, and
                // every binding built in this method does the same.
                val binding = ItemMiniFeedVideoBinding(
                    layout, addressTime, age, content, head, layout, mediaRegion, mediaThumbnail, more,
                    nickName, recommendTree, sex, verifyCheck
                )
                // run is inline, so this return leaves onCreateViewHolder itself. Only a failed
                // lookup ever reaches the throw below.
                return BindingViewHolder2(binding)
            }
            // The message gives the full resource name of the missing id, such as the one for
            // verify_check, found through the inflated view's resources.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Type 1 is the text layout. Its checks match the video branch minus the media views, and
        // it returns a BindingViewHolder.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mine_mini_feed_text_item, parent, false)
            missingId = R.id.add_friend
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
                missingId = R.id.address_time
                val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
                missingId = R.id.age_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
                missingId = R.id.candy_region
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
                missingId = R.id.content
                val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
                missingId = R.id.friend
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
                missingId = R.id.head
                val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
                val layout = view as ConstraintLayout
                missingId = R.id.more
                val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
                missingId = R.id.nick_name
                val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
                missingId = R.id.recommend_tree
                val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
                missingId = R.id.sex
                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
                missingId = R.id.verify_check
                val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
                val binding = ItemMiniFeedTextBinding(
                    layout, addressTime, age, content, head, layout, more, nickName, recommendTree, sex,
                    verifyCheck
                )
                return BindingViewHolder(binding)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Type 3 is the one-image layout. media_item is checked for presence only, and
        // thumbnail_zero is the only thumbnail kept.
        if (viewType == 3) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mine_mini_feed_image_one_item, parent, false)
            missingId = R.id.add_friend
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
                missingId = R.id.address_time
                val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
                missingId = R.id.age_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
                missingId = R.id.candy_region
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
                missingId = R.id.content
                val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
                missingId = R.id.friend
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
                missingId = R.id.head
                val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
                val layout = view as ConstraintLayout
                missingId = R.id.media_item
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.media_item) == null) return@run
                missingId = R.id.more
                val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
                missingId = R.id.nick_name
                val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
                missingId = R.id.recommend_tree
                val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
                missingId = R.id.sex
                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
                missingId = R.id.thumbnail_zero
                val thumbnailZero =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_zero) ?: return@run
                missingId = R.id.verify_check
                val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
                val binding = ImageRecommendItemBinding(
                    layout, addressTime, age, content, head, layout, more, nickName, recommendTree, sex,
                    thumbnailZero, verifyCheck
                )
                // All image layouts, types 3 to 6, return MiniFeedViewHolder, which
                // onBindViewHolder tells apart by the binding class.
                return MiniFeedViewHolder(binding)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Type 4 is the two-image layout, which adds thumbnail_one.
        if (viewType == 4) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mine_mini_feed_image_two_item, parent, false)
            missingId = R.id.add_friend
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
                missingId = R.id.address_time
                val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
                missingId = R.id.age_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
                missingId = R.id.candy_region
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
                missingId = R.id.content
                val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
                missingId = R.id.friend
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
                missingId = R.id.head
                val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
                val layout = view as ConstraintLayout
                missingId = R.id.media_item
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.media_item) == null) return@run
                missingId = R.id.more
                val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
                missingId = R.id.nick_name
                val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
                missingId = R.id.recommend_tree
                val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
                missingId = R.id.sex
                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
                missingId = R.id.thumbnail_one
                val thumbnailOne =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_one) ?: return@run
                missingId = R.id.thumbnail_zero
                val thumbnailZero =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_zero) ?: return@run
                missingId = R.id.verify_check
                val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
                // The thumbnails are passed in the order one, then zero, as the binding
                // constructor's parameters expect.
                val binding = RecommendItemTwoBinding(
                    layout, addressTime, age, content, head, layout, more, nickName, recommendTree, sex,
                    thumbnailOne, thumbnailZero, verifyCheck
                )
                return MiniFeedViewHolder(binding)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Type 5 is the three-image layout. Its thumbnails are passed as one, two, zero.
        if (viewType == 5) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mine_mini_feed_image_three_item, parent, false)
            missingId = R.id.add_friend
            run {
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
                missingId = R.id.address_time
                val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
                missingId = R.id.age
                val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
                missingId = R.id.age_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
                missingId = R.id.candy_region
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
                missingId = R.id.content
                val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
                missingId = R.id.friend
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
                missingId = R.id.head
                val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
                val layout = view as ConstraintLayout
                missingId = R.id.media_item
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.media_item) == null) return@run
                missingId = R.id.more
                val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
                missingId = R.id.nick_name
                val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
                missingId = R.id.recommend_tree
                val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
                missingId = R.id.sex
                val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
                missingId = R.id.thumbnail_one
                val thumbnailOne =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_one) ?: return@run
                missingId = R.id.thumbnail_two
                val thumbnailTwo =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_two) ?: return@run
                missingId = R.id.thumbnail_zero
                val thumbnailZero =
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_zero) ?: return@run
                missingId = R.id.verify_check
                val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
                val binding = RecommendItemThreeBinding(
                    layout, addressTime, age, content, head, layout, more, nickName, recommendTree, sex,
                    thumbnailOne, thumbnailTwo, thumbnailZero, verifyCheck
                )
                return MiniFeedViewHolder(binding)
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Any viewType not handled above, which includes 6 and any unexpected value, inflates the
        // four-thumbnail layout.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_mini_feed_image_four_item, parent, false)
        missingId = R.id.add_friend
        run {
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.add_friend) == null) return@run
            missingId = R.id.address_time
            val addressTime = ViewBindings.findChildViewById<TextView>(view, R.id.address_time) ?: return@run
            missingId = R.id.age
            val age = ViewBindings.findChildViewById<TextView>(view, R.id.age) ?: return@run
            missingId = R.id.age_region
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.age_region) == null) return@run
            missingId = R.id.candy_region
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.candy_region) == null) return@run
            missingId = R.id.content
            val content = ViewBindings.findChildViewById<ExpandableTextView>(view, R.id.content) ?: return@run
            missingId = R.id.friend
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.friend) == null) return@run
            missingId = R.id.head
            val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head) ?: return@run
            val layout = view as ConstraintLayout
            missingId = R.id.media_item
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.media_item) == null) return@run
            missingId = R.id.more
            val more = ViewBindings.findChildViewById<ImageView>(view, R.id.more) ?: return@run
            missingId = R.id.nick_name
            val nickName = ViewBindings.findChildViewById<TextView>(view, R.id.nick_name) ?: return@run
            missingId = R.id.recommend_tree
            val recommendTree = ViewBindings.findChildViewById<TextView>(view, R.id.recommend_tree) ?: return@run
            missingId = R.id.sex
            val sex = ViewBindings.findChildViewById<ImageView>(view, R.id.sex) ?: return@run
            missingId = R.id.thumbnail_one
            val thumbnailOne =
                ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_one) ?: return@run
            missingId = R.id.thumbnail_three
            val thumbnailThree =
                ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_three) ?: return@run
            missingId = R.id.thumbnail_two
            val thumbnailTwo =
                ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_two) ?: return@run
            missingId = R.id.thumbnail_zero
            val thumbnailZero =
                ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumbnail_zero) ?: return@run
            missingId = R.id.verify_check
            val verifyCheck = ViewBindings.findChildViewById<TextView>(view, R.id.verify_check) ?: return@run
            // The four thumbnails are passed in the order one, three, two, zero to match the
            // constructor. Swapping them would wire the listeners for codes 11 to 14 to the wrong
            // images.
            val binding = RecommendItemFourBinding(
                layout, addressTime, age, content, head, layout, more, nickName, recommendTree, sex,
                thumbnailOne, thumbnailThree, thumbnailTwo, thumbnailZero, verifyCheck
            )
            return MiniFeedViewHolder(binding)
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The only assignment of the field. A null argument disables every cache lookup and async
     * load.
     */
    init {
        this.imageLoader = imageLoader
    }

    /**
     * The count reads the list as it is now, so it changes as soon as callers edit items, before
     * any notify call.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
