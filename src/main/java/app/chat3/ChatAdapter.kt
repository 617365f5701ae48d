/*
 * Feeds chat messages into a RecyclerView, choosing one of six row layouts for each message by
 * side (left or right) and kind (image, video or text). getItemViewType maps each ChatVo to a type
 * number. onCreateViewHolder inflates the matching layout and wraps it in a binding and holder
 * pair. onBindViewHolder picks its block by testing the holder class and then the binding class.
 * Media and avatars are looked up first in the ChatViewModel and CacheViewModel file caches, then
 * fall back to remote URLs or async portrait loads. The messages list must be assigned before
 * RecyclerView asks for counts or rows.
 */
package app.chat3

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import coil.load

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo

import app.util.JsonUtils
import app.util.TimeUtils
import app.imagecache.ChatViewModel
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener
import app.listener.DataFetcher
import app.databinding.ThumbnailItemBinding
import app.databinding.ProgressItemBinding
import app.databinding.CardItemBinding
import app.databinding.VideoMessageSelfBinding
import app.databinding.ProgressCardBinding
import app.databinding.TextLeftBinding

import java.io.File
import java.util.LinkedList
import java.util.Objects

class ChatAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Media file cache. Bind code asks it for a local file, by URL or by MediaStore URI, before
     * any other source. When it is null every lookup yields null: left rows then load the remote
     * URL, and right rows fall through to a null load.
     */
    @JvmField var mediaCache: ChatViewModel? = null
    /**
     * Avatar cache. When it is null, neither the cached portrait nor the async load happens in the
     * text rows, so only the placeholder drawable is set.
     */
    @JvmField var avatarCache: CacheViewModel? = null
    /**
     * lateinit, so getItemCount throws UninitializedPropertyAccessException if this is read before
     * assignment. Every element is cast to ChatVo in getItemViewType and onBindViewHolder, so any
     * other element type throws ClassCastException there.
     */
    lateinit var messages: LinkedList<Any>
    /**
     * User handed to left-side rows (types 1, 3, 5) and used for the left text row's avatar.
     * Right-side rows use the user parsed from preferences instead.
     */
    @JvmField var currentUser: UserVo? = null
    @JvmField var messageCallback: ItemClickListener?= null
    @JvmField var dataFetcher: DataFetcher? = null

    override fun getItemCount() = messages.size

    /**
     * Left-side messages: 1 image, 3 video, 5 text; right-side messages: 2 image, 4 video, 6 text.
     */
    override fun getItemViewType(position: Int) : Int {
        // The cast is unconditional. A null orientation, or any value other than Constants.LEFT,
        // falls to the right-side numbers, and any item type other than image or video becomes a
        // text row. Example: a video item with null orientation yields 4.
        val item = messages[position] as ChatVo
        val orientation = item.orientation

        return when {
            null != orientation && orientation == Constants.LEFT -> when (item.type) {
                Constants.TYPE_MEDIA_IMAGE -> 1
                Constants.TYPE_MEDIA_VIDEO -> 3
                else                       -> 5
            }
            else -> when (item.type) {
                Constants.TYPE_MEDIA_IMAGE -> 2
                Constants.TYPE_MEDIA_VIDEO -> 4
                else                       -> 6
            }
        }
    }

    /**
     * Binds one row. The stored user is read from SharedPreferences and parsed on every call,
     * before any holder check; right-side rows use it, left-side rows use currentUser. Six
     * separate if blocks follow, each testing the holder class and then the binding class built in
     * onCreateViewHolder. Holders are recycled, so each block sets visibility in both directions
     * rather than relying on the layout's defaults.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val json = context.run {
            val spref = getSharedPreferences("USER_HELPER",
                Context.MODE_PRIVATE)
            spref.getString("USER_KEY", null)
        }

        // A missing key gives null json, which skips parsing and leaves temp null. Right-side rows
        // then bind with a null user.
        val temp = json?.run {
            JsonUtils.fromJson(this, UserVo::class.java) as UserVo?
        }

        val item = messages[position] as ChatVo

        val self = currentUser

        // Left image row (type 1), bound with currentUser and click code 0.
        if (holder is ImageMessageViewHolder) {
            val binding = holder.binding
            if (binding is ThumbnailItemBinding) {
                holder.bindMessage(avatarCache, item, self, position)

                // The last argument selects which click action the listener performs
                binding.rightImage.setOnClickListener(
                    ChatClickListener(this, item, position, 0))

                // The badge is loaded only when thumbnailUrl is set, from MEDIUM_URL joined with
                // that path.
                if (item.thumbnailUrl != null) {
                    val src = MediaStrings.concat(Constants.MEDIUM_URL, item.thumbnailUrl)
                    binding.badgeImage.load(src)
                }

                // Prefers the cached file for item.url. The remote URL built from MEDIUM_URL is
                // used when the cache is null or has no file for it.
                val file = mediaCache?.getPhotoFile(item.url)
                if (file != null) {
                    binding.rightImage.load(file)
                } else {
                    val src = MediaStrings.concat(Constants.MEDIUM_URL, item.url)
                    binding.rightImage.load(src)
                }

                // Both branches set visibility so that a recycled row does not carry the previous
                // message's time state.
                if (item.isShowTime) {
                    binding.textView.visibility = View.VISIBLE
                } else {
                    binding.textView.visibility = View.GONE
                }
            }
        }

        // Left video row (type 3). It follows the same flow as the left image row, but uses click
        // code 1 and takes the preview from thumbnailUrl instead of url.
        if (holder is VideoMessageViewHolder) {
            val binding = holder.binding
            if (binding is VideoMessageSelfBinding) {
                holder.bindMessage(avatarCache, item, self, position)

                binding.mediaVideo.setOnClickListener(
                    ChatClickListener(this, item, position, 1))

                val file = mediaCache?.getPhotoFile(item.thumbnailUrl)
                if (file != null) {
                    binding.mediaVideo.load(file)
                } else {
                    val src = MediaStrings.concat(Constants.MEDIUM_URL, item.thumbnailUrl)
                    binding.mediaVideo.load(src)
                }

                if (item.isShowTime) {
                    binding.timeView.visibility = View.VISIBLE
                } else {
                    binding.timeView.visibility = View.GONE
                }
            }
        }

        // Left text row (type 5). It sets no click listener.
        if (holder is BindingViewHolder) {
            val binding = holder.binding
            if (binding is TextLeftBinding) {
                // The bubble's maximum width is the screen width minus 120 dp. Example: density
                // 2.0 gives 240 px, so on a 1080 px wide screen maxWidth becomes 840 px.
                var width = (binding.rootLayout.context.resources.displayMetrics.density * 120F).toInt()

                width = binding.rootLayout.context.resources.displayMetrics.widthPixels - width

                // Avatar handling runs only when currentUser is non-null. With a null profile, a
                // gender placeholder is set first, then replaced by the cached portrait or by the
                // async result. With a non-null profile, only the launcher icon is set.
                if (null != self) {
                    if (Objects.isNull(self.profile)) {
                        val gender = self.gender

                        // A null gender, or any value other than Constants.GIRL, picks
                        // zhi_zun_bao.
                        val res = if (null == gender || gender != Constants.GIRL) {
                            R.mipmap.zhi_zun_bao
                        } else {
                            R.mipmap.zi_xia
                        }

                        binding.avatarImage.setImageResource(res)

                        val avatar = MediaStrings.concat(Constants.MEDIUM_URL, self.avatar)

                        val file = avatarCache?.getPortraitFile(avatar)
                        if (file != null) {
                            binding.avatarImage.load(file)
                        } else {
                            // ThumbnailBinder is given this holder and receives the async
                            // portrait. The placeholder stays until that load finishes.
                            avatarCache?.loadPortraitAsync(avatar, ThumbnailBinder(holder))
                        }
                    } else {
                        binding.avatarImage.setImageResource(R.mipmap.icon_launcher)
                    }
                }

                binding.contentView.maxWidth = width
                binding.contentView.text = item.message
                binding.timeView.text = TimeUtils.formatPastTime(item.createTime)

                if (item.isShowTime) {
                    binding.timeView.visibility = View.VISIBLE
                } else {
                    binding.timeView.visibility = View.GONE
                }
            }
        }

        // Right image row (type 2). It binds with the preference user temp, not currentUser, and
        // uses click code 2.
        if (holder is ImageMessageViewHolder) {
            val binding = holder.binding
            if (binding is ProgressItemBinding) binding.run {
                holder.bindMessage(avatarCache, item, temp, position)

                val context = rootLayout.context

                val callback = ChatClickListener(this@ChatAdapter, item, position, 2)

                coverImage.setOnClickListener(callback)

                val image = coverImage

                // media must be non-null, since the !! throws NullPointerException otherwise. Its
                // type selects the Images or Video MediaStore collection, and media.id is appended
                // to form the content URI that is looked up in the cache.
                val media: ChatMediaBean = item.media!!
                val uri: Uri = when (media.type) {
                    Constants.TYPE_MEDIA_IMAGE -> ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        media.id)
                    else                       -> ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        media.id)
                }

                // Lookup order is the file for the MediaStore URI, then the file for item.url,
                // then a null load. Unlike the left rows, no remote URL is tried.
                val file = mediaCache?.getPhotoFileForUri(uri)
                if (file != null) {
                    image.load(file)
                } else {
                    val urlFile = mediaCache?.getPhotoFile(item.url)
                    if (urlFile != null) {
                        image.load(urlFile)
                    } else {
                        // Loading null explicitly replaces any image a recycled view may still
                        // show.
                        image.load(null as File?)
                    }
                }

                if (item.isShowTime) {
                    subtitleView.visibility = View.VISIBLE
                } else {
                    subtitleView.visibility = View.GONE
                }
                // Overlay views are hidden first. The status switch and the black, check and
                // logout flags below then turn on only what applies.
                footerView.visibility = View.GONE
                titleView.visibility = View.GONE
                imageView.visibility = View.GONE

                // Status ONE hides the spinner and clears its animation. TWO shows imageView and
                // hides the spinner. Any other value counts as in progress and starts a full
                // 0–360° turn about the spinner's centre, 1000 ms per turn, repeating without end.
                when (item.status) {
                    Constants.ONE -> binding.run {
                        imageView.visibility = View.GONE
                        progressBar.animation = null
                        progressBar.visibility = View.GONE
                    }
                    Constants.TWO -> binding.run {
                        imageView.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }
                    else          -> binding.run {
                        imageView.visibility = View.GONE

                        val rotate = RotateAnimation(0F, 360F,
                            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                            0.5F).apply {
                            duration = 1000L
                            repeatCount = Animation.INFINITE
                        }

                        progressBar.startAnimation(rotate)
                        progressBar.visibility = View.VISIBLE
                    }
                }

                // The flags are applied in the order black, check, logout, and later ones
                // overwrite earlier view states. Example: with black and check both true, the
                // footer link is visible and the title is hidden.
                if (item.black) binding.run {
                    titleView.setText(R.string.refusal_hint)
                    titleView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    footerView.visibility = View.GONE
                }

                // Builds the nickname, a space and the verify hint into one string, and makes its
                // trailing Constants.SIX characters a ContextLinkSpan.
                if (item.check) binding.run {
                    val from = item.user
                    val nickname = from?.nickname
                    val constant = Constants.SPACE
                    val hint = context.resources.getString(R.string.verify_hint)
                    val hintText = MediaStrings.concatThree(nickname, constant, hint)
                    val spannable = SpannableStringBuilder()
                    val linkSpan = ContextLinkSpan(this@ChatAdapter, context)
                    spannable.append(hintText)

                    // The link covers the trailing part of the hint
                    val start = hintText.length - Constants.SIX
                    // end is the full length. For a 20-character hint the span runs from index 20
                    // − Constants.SIX up to 20, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing
                    // if text is inserted at either edge.
                    val end = hintText.length

                    spannable.setSpan(linkSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // LinkMovementMethod is what makes the TextView pass taps on to the clickable
                    // span.
                    footerView.movementMethod = LinkMovementMethod.getInstance()
                    footerView.text = spannable
                    footerView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    titleView.visibility = View.GONE
                }

                // Logout reuses titleView with the logout text and hides the spinner whatever the
                // status switch decided. The footer is left as check set it.
                if (item.logout) binding.run {
                    titleView.setText(R.string.logout_hint)
                    titleView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
            }
        }

        // Right video row (type 4). It uses the same status and flag logic as the right image row,
        // but the overlays are refusalView and verifyView, and the click code is 3.
        if (holder is VideoMessageViewHolder) {
            val binding = holder.binding
            if (binding is ProgressCardBinding) binding.run {
                holder.bindMessage(avatarCache, item, temp, position)

                mediaVideo.setOnClickListener(ChatClickListener(this@ChatAdapter, item, position, 3))

                if (item.isShowTime) {
                    timeView.visibility = View.VISIBLE
                } else {
                    timeView.visibility = View.GONE
                }
                // Overlays are reset before status and flags, for the same recycling reason as in
                // the right image row.
                verifyView.visibility = View.GONE
                refusalView.visibility = View.GONE
                imageView.visibility = View.GONE

                when (item.status) {
                    Constants.ONE -> binding.run {
                        imageView.visibility = View.GONE
                        progressBar.animation = null
                        progressBar.visibility = View.GONE
                    }
                    Constants.TWO -> binding.run {
                        imageView.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }
                    else          -> binding.run {
                        imageView.visibility = View.GONE
                        val rotate = RotateAnimation(0F, 360F,
                            Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F).apply {
                            duration = 1000L
                            repeatCount = Animation.INFINITE
                        }

                        progressBar.startAnimation(rotate)
                        progressBar.visibility = View.VISIBLE
                    }
                }

                if (item.black) binding.run {
                    refusalView.setText(R.string.refusal_hint)
                    refusalView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }

                // The MediaStore URI is derived the same way as in the right image row, so media
                // must be non-null here too.
                val media: ChatMediaBean = item.media!!
                val uri: Uri = when (media.type) {
                    Constants.TYPE_MEDIA_IMAGE -> ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        media.id)
                    else -> ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        media.id)
                }

                // The play icon and duration start visible. They are hidden only when neither the
                // URI file nor the thumbnailUrl file is cached, so a row with no preview shows no
                // play control.
                videoPlay.visibility = View.VISIBLE
                durationView.visibility = View.VISIBLE
                val file = mediaCache?.getPhotoFileForUri(uri)
                if (file != null) {
                    mediaVideo.load(file)
                } else {
                    val thumbFile = mediaCache?.getPhotoFile(item.thumbnailUrl)
                    if (thumbFile != null) {
                        mediaVideo.load(thumbFile)
                    } else {
                        mediaVideo.load(null as File?)
                        videoPlay.visibility = View.GONE
                        durationView.visibility = View.GONE
                    }
                }

                if (item.check) binding.run {
                    val from = item.user
                    val nickname = from?.nickname
                    val hint = rootLayout.resources.getString(R.string.verify_hint)
                    val hintText = MediaStrings.concatThree(nickname, Constants.SPACE, hint)
                    val spannable = SpannableStringBuilder()
                    // This span is a ViewHolderLinkSpan built from the holder; the right image row
                    // builds its span from the context.
                    val linkSpan = ViewHolderLinkSpan(this@ChatAdapter, holder)
                    spannable.append(hintText)

                    val start = hintText.length - Constants.SIX
                    val end = hintText.length

                    spannable.setSpan(linkSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    verifyView.movementMethod = LinkMovementMethod.getInstance()
                    verifyView.text = spannable
                    verifyView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }

                // If black was also set, logout overwrites refusalView's text with the logout
                // hint.
                if (item.logout) binding.run {
                    refusalView.setText(R.string.logout_hint)
                    refusalView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
            }
        }

        // Right text row (type 6). It uses temp for the avatar and sets no click listener.
        if (holder is BindingViewHolder) {
            val binding = holder.binding
            if (binding is CardItemBinding) binding.run {
                // Same 120 dp margin as the left text row, subtracted from the screen width.
                var width = (rootLayout.context.resources.displayMetrics.density * 120F).toInt()

                width = rootLayout.context.resources.displayMetrics.widthPixels - width

                // When temp is null, temp?.gender is null, which is not equal to GIRL, so
                // zhi_zun_bao is chosen.
                when {
                    temp?.gender != Constants.GIRL -> R.mipmap.zhi_zun_bao
                    else                           -> R.mipmap.zi_xia
                }.run {
                    avatarImage.setImageResource(this)
                }

                val path = temp?.avatar

                // The avatar URL is MEDIUM_URL joined with temp's avatar path. The cached portrait
                // is used if present; otherwise PreviewBinder, given this holder, receives the
                // async result.
                val avatar = MediaStrings.concat(Constants.MEDIUM_URL, path)

                val file = avatarCache?.getPortraitFile(avatar)
                if (file != null) {
                    avatarImage.load(file)
                } else {
                    avatarCache?.loadPortraitAsync(avatar, PreviewBinder(holder))
                }

                contentView.maxWidth = width

                contentView.text = item.message

                timeView.text = TimeUtils.formatPastTime(item.createTime)

                if (item.isShowTime) {
                    timeView.visibility = View.VISIBLE
                } else {
                    timeView.visibility = View.GONE
                }

                // Overlays are reset before the flags are applied, so a recycled row does not keep
                // an earlier message's hints.
                verifyView.visibility = View.GONE
                refusalView.visibility = View.GONE
                imageView.visibility = View.GONE

                // black, check and logout are applied in that order. Example: black with logout
                // leaves refusalView showing the logout text.
                if (item.black) {
                    refusalView.setText(R.string.refusal_hint)
                    refusalView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }

                if (item.check) {
                    val nickname = item.user?.nickname
                    val hint = rootLayout.resources.getString(R.string.verify_hint)

                    val hintText = MediaStrings.concatThree(nickname, Constants.SPACE, hint)

                    val spannable = SpannableStringBuilder()
                    // Here the link span is a FriendLinkSpan built from the holder. It covers the
                    // same trailing Constants.SIX characters of the hint.
                    val linkSpan = FriendLinkSpan(this@ChatAdapter, holder)
                    spannable.append(hintText)

                    val start = hintText.length - Constants.SIX
                    val end = hintText.length

                    spannable.setSpan(linkSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    verifyView.movementMethod = LinkMovementMethod.getInstance()
                    verifyView.text = spannable
                    verifyView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }

                if (item.logout) {
                    refusalView.setText(R.string.logout_hint)
                    refusalView.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Inflates the layout for the view type and binds its child views; a missing
     * required child view is reported with its resource name.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {
        // Each branch inflates without attaching to parent, because RecyclerView attaches the row
        // itself, then looks up every required child. The run block yields the id of the first
        // child not found. When all are found, the inner return leaves the function with the
        // holder, so reaching a throw always means a child was missing.
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_image_left, parent, false)
                val missingId = run {
                    // Some lookups only check presence; those views are not passed to the binding.
                    ViewBindings.findChildViewById<ImageView>(view, R.id.fail) ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    val image = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.image)
                        ?: return@run R.id.image
                    val imageRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.image_region)
                        ?: return@run R.id.image_region
                    val thumb = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumb)
                        ?: return@run R.id.thumb
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    // The root is cast to ConstraintLayout, so a layout with another root type
                    // throws ClassCastException.
                    return ImageMessageViewHolder(
                        ThumbnailItemBinding(view as ConstraintLayout, head, image, imageRegion, thumb, time))
                }
                // Example: if R.id.thumb is absent from the left image layout, missingId is
                // R.id.thumb and the message carries that id's resource name.
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_image_right, parent, false)
                val missingId = run {
                    // Types 2, 4 and 6 build progress-capable bindings that include refusal and
                    // verify text views, matching the overlay logic in onBindViewHolder.
                    val fail = ViewBindings.findChildViewById<ImageView>(view, R.id.fail)
                        ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    val image = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.image)
                        ?: return@run R.id.image
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.my_content)
                        ?: return@run R.id.my_content
                    val progress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress)
                        ?: return@run R.id.progress
                    val refusal = ViewBindings.findChildViewById<TextView>(view, R.id.refusal)
                        ?: return@run R.id.refusal
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    val verify = ViewBindings.findChildViewById<TextView>(view, R.id.verify)
                        ?: return@run R.id.verify
                    return ImageMessageViewHolder(
                        ProgressItemBinding(view as ConstraintLayout, fail, head, image, progress,
                            refusal, time, verify))
                }
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_video_left, parent, false)
                val missingId = run {
                    ViewBindings.findChildViewById<ImageView>(view, R.id.fail) ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    val mediaLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.media_layout)
                        ?: return@run R.id.media_layout
                    val mediaVideo = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_video)
                        ?: return@run R.id.media_video
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    val videoDuration = ViewBindings.findChildViewById<TextView>(view, R.id.video_duration)
                        ?: return@run R.id.video_duration
                    ViewBindings.findChildViewById<ImageFilterView>(view, R.id.video_play)
                        ?: return@run R.id.video_play
                    return VideoMessageViewHolder(
                        VideoMessageSelfBinding(view as ConstraintLayout, head, mediaLayout, mediaVideo,
                            time, videoDuration))
                }
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
            4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_video_right, parent, false)
                val missingId = run {
                    val fail = ViewBindings.findChildViewById<ImageView>(view, R.id.fail)
                        ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    val mediaLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.media_layout)
                        ?: return@run R.id.media_layout
                    val mediaVideo = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_video)
                        ?: return@run R.id.media_video
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.my_content)
                        ?: return@run R.id.my_content
                    val progress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress)
                        ?: return@run R.id.progress
                    val refusal = ViewBindings.findChildViewById<TextView>(view, R.id.refusal)
                        ?: return@run R.id.refusal
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    val verify = ViewBindings.findChildViewById<TextView>(view, R.id.verify)
                        ?: return@run R.id.verify
                    val videoDuration = ViewBindings.findChildViewById<TextView>(view, R.id.video_duration)
                        ?: return@run R.id.video_duration
                    val videoPlay = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.video_play)
                        ?: return@run R.id.video_play
                    return VideoMessageViewHolder(
                        ProgressCardBinding(view as ConstraintLayout, fail, head, mediaLayout, mediaVideo,
                            progress, refusal, time, verify, videoDuration, videoPlay))
                }
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
            5 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_text_left, parent, false)
                val missingId = run {
                    ViewBindings.findChildViewById<RelativeLayout>(view, R.id.content_region)
                        ?: return@run R.id.content_region
                    ViewBindings.findChildViewById<ImageView>(view, R.id.fail) ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    val textContent = ViewBindings.findChildViewById<TextView>(view, R.id.text_content)
                        ?: return@run R.id.text_content
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    return BindingViewHolder(
                        TextLeftBinding(view as ConstraintLayout, head, textContent, time))
                }
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
            else -> {
                // Type 6, and any value not matched above, inflates the right text layout.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_text_right, parent, false)
                val missingId = run {
                    val fail = ViewBindings.findChildViewById<ImageView>(view, R.id.fail)
                        ?: return@run R.id.fail
                    val head = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.head)
                        ?: return@run R.id.head
                    ViewBindings.findChildViewById<RelativeLayout>(view, R.id.my_content)
                        ?: return@run R.id.my_content
                    ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress)
                        ?: return@run R.id.progress
                    val refusal = ViewBindings.findChildViewById<TextView>(view, R.id.refusal)
                        ?: return@run R.id.refusal
                    val textContent = ViewBindings.findChildViewById<TextView>(view, R.id.text_content)
                        ?: return@run R.id.text_content
                    val time = ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.time)
                        ?: return@run coil.base.R.id.time
                    val verify = ViewBindings.findChildViewById<TextView>(view, R.id.verify)
                        ?: return@run R.id.verify
                    return BindingViewHolder(
                        CardItemBinding(view as ConstraintLayout, fail, head, refusal, textContent,
                            time, verify))
                }
                throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(missingId))
            }
        }
    }


    /**
     * The body is empty, so nothing is cleaned up when a holder is recycled. The bind blocks reset
     * the view state they use instead.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

}
