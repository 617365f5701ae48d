/*
 * Shows one talk post in full: its media, text, time, praise and comment counts, and a paged
 * comment list with nested replies where the user can praise, reply, report, delete and open
 * profiles. onCreate reads the talk argument and builds the adapter, dialogs and view models;
 * onCreateView inflates the page and all five media layouts; onViewCreated attaches at most one of
 * those layouts to the media container, wires listeners and starts the first comment load on the
 * IO dispatcher. Network results come back through callback and handler objects that are given
 * this fragment and reach its state through the alias properties. The reply target is shared
 * state: a comment tap sets commentMessage and clears replyMessage, a reply tap does the opposite,
 * and the input hint names the target's author. Sending starts with a location permission request,
 * and a grant starts location updates observed through the activity-scoped LocationViewModel.
 */
package app.talk

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.comment.param.RCommentParam
import com.telratia.koalas.api.comment.param.RReplyParam
import com.telratia.koalas.bean.chat.ComplaintVo
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.talk.TalkMessageVo
import com.telratia.koalas.keyboard.util.KeyboardUtils
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout

import app.base.BaseFragment
import app.listener.ComplaintListener
import app.listener.CommentActionListener
import app.listener.DialogCallback
import app.listener.ItemClickListener2
import app.listener.ItemClickListener3
import app.listener.ItemLongClickListener
import app.listener.MoreActionListener
import app.listener.OnItemLongClickListener
import app.listener.ReplyActionListener
import app.listener.TalkMoreListener
import app.chat.ResultHandler
import app.chat.LocationViewModel
import app.chat.socket.LiveDataObserver
import app.comment.commentListLoader
import app.comment.CommentMinusPraiseJob
import app.comment.CommentPlusPraiseJob
import app.comment.CommentPraiseViewModel
import app.comment.CommentViewModel
import app.comment.MinusPraiseTask
import app.comment.QueryReplyListLambda
import app.comment.RemoveCommentTask
import app.comment.removeReplyJob
import app.comment.ReplyListLoader
import app.comment.replyPraiseJob
import app.comment.ReplyPraiseViewModel
import app.comment.ReplyViewModel
import app.city.TalkMessageViewModel
import app.city.UpdateTalkMessageLambda
import app.feed3.TalkPraiseViewModel
import app.util.ToastUtils
import app.util.TimeFormatter
import app.util.MediaCacheFactory
import app.imagecache.ExoPlayerHolder
import app.dialog.BlackLoadingDialog
import app.dialog.CommentReplyDialog
import app.dialog.HintDialog
import app.dialog.ManualDialog
import app.dialog.MoreTalkDialog
import app.dialog.LocationHintDialog
import app.databinding.KeyboardPanelBinding2
import app.databinding.MediaItemBinding
import app.databinding.PhotoPagerBinding
import app.databinding.ImageFilterItemBinding
import app.databinding.MultiLayoutBinding
import app.databinding.LocationStateBinding
import app.recommend.CommentAdapter
import launcher.LocationPermission
import launcher.PhotoLaunchHolder
import helper.UserInfoChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 说说详情页面
 */
class DiscussFragment : BaseFragment(), View.OnClickListener, TextWatcher, ComplaintListener,
    ItemClickListener2, ItemClickListener3, OnItemLongClickListener, ItemLongClickListener,
    CommentActionListener, ReplyActionListener, MoreActionListener, DialogCallback, TalkMoreListener,
    KeyboardRootLayout.OnKeyboardStatusListener {

    /**
     * 评论或回复评论的用户信息
     */
    var commentMessage: CommentMessageVo? = null
    /**
     * Reply that the next message targets. It is set by a tap on a reply row and cleared whenever
     * a comment row is tapped, so after either tap handler runs at most one of this and
     * commentMessage is non-null.
     */
    var replyMessage: ReplyCommentVo? = null
    /**
     * Adapter position of the tapped comment, copied from the viewType argument of the comment tap
     * handler; reset to null when a reply becomes the target.
     */
    var replyViewPosition: Int? = null
    /**
     * Row view of the tapped reply, kept alongside replyMessage and cleared when a comment is
     * targeted instead.
     */
    var extraView: View? = null
    /**
     * Stays null unless the talk's first medium is a video; then it holds a muted, looping player
     * bound to the StyledPlayerView of the video layout.
     */
    var player: ExoPlayer? = null
    /**
     * Set to true only when location permission is granted and never set back to false in this
     * class; other code reads it through emojiPanelShown.
     */
    var showEmojiPanel = false

    /**
     * 绑定布局ViewBinding
     */
    var mTalkBinding: KeyboardPanelBinding2? = null
    /**
     * One binding per media layout. All five are inflated in every onCreateView, but onViewCreated
     * adds at most one of them to the media container.
     */
    var mVideoBinding: MediaItemBinding? = null
    var mImageBinding: PhotoPagerBinding? = null
    var mTwoImageBinding: ImageFilterItemBinding? = null
    /**
     * The three-image layout reuses MediaItemBinding; its imageView, contentView and detailView
     * hold the three thumbnails instead of a player.
     */
    var mThreeImageBinding: MediaItemBinding? = null
    var mFourImageBinding: MultiLayoutBinding? = null
    /**
     * Fail and empty state views for the comment list, both bound onto the page root; their texts
     * are set in onViewCreated.
     */
    var mErrorLocationBinding: LocationStateBinding? = null
    var mEmptyLocationBinding: LocationStateBinding? = null

    /**
     * These four view models are scoped to this fragment, so their viewModelScope requests are
     * cancelled when the fragment is finally destroyed, not when its view is.
     */
    var mTalkViewModel: CommentViewModel? = null
    var mReplyViewModel: ReplyViewModel? = null
    var mReplyPraiseViewModel: ReplyPraiseViewModel? = null
    var mCommentPraiseViewModel: CommentPraiseViewModel? = null

    /**
     * 更新说说点赞评论数状态使用
     */
    var mTalkMessageViewModel: TalkMessageViewModel? = null
    var mTalkPraiseViewModel: TalkPraiseViewModel? = null
    /**
     * Taken from the activity's store and shared with the activity's other fragments; onDestroy
     * swaps its LiveData for a new one.
     */
    var mLocationViewModel: LocationViewModel? = null

    /**
     * 当前说说
     */
    var mTalkMessageVo: TalkMessageVo? = null
    /**
     * Created in onCreate rather than with the view, so the adapter and the comments and replies
     * it holds are kept while only the view is rebuilt.
     */
    var mCommentAdapter: CommentAdapter? = null

    /**
     * The names the result callbacks and ResultHandler use for the members above.
     */
    val binding get() = mTalkBinding
    val talk get() = mTalkMessageVo
    val commentAdapter get() = mCommentAdapter
    val talkStateViewModel get() = mTalkMessageViewModel
    val talkViewModel get() = mTalkViewModel
    val replyViewModel get() = mReplyViewModel
    val emptyView get() = mEmptyLocationBinding
    val loadFailView get() = mErrorLocationBinding
    val emojiPanelShown get() = showEmojiPanel
    /**
     * Writes go straight to commentMessage, so callbacks can set or clear the comment target
     * without touching the field by name.
     */
    var targetComment
        get() = commentMessage
        set(value) { commentMessage = value }
    var targetReply
        get() = replyMessage
        set(value) { replyMessage = value }

    /**
     * 互动指定键盘打开与关闭时使用
     */
    var mOnSoftInputStateChanged = false

    /**
     * 定位权限申请
     */
    val mDialogHelper = PhotoLaunchHolder()
    /**
     * Shown when location permission is granted and dismissed by resetCommentInput while it is
     * still added.
     */
    val mLoadingDialog = BlackLoadingDialog()
    /**
     * Report dialog; its complaint is replaced before each show with a talk, comment or reply and
     * the matching report type.
     */
    val mComplaintDialog = ReportDialogFragment()
    var mHintDialog: HintDialog? = null
    /**
     * Action sheet for the talk itself; its report and remove taps come back through onAction.
     */
    var mMoreActionPanel: MoreTalkDialog? = null
    /**
     * Long-press dialog for comments and replies; its report and remove taps come back through
     * onCommentAction and onReplyAction.
     */
    var mDiscussSupport: CommentReplyDialog? = null

    /**
     * Builds what outlives the view: adapter, dialogs, view models and the talk argument. The
     * listeners set here are in place before any dialog can be shown, because dialogs open only
     * from view clicks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCommentAdapter = CommentAdapter()
        mHintDialog = HintDialog()
        mMoreActionPanel = MoreTalkDialog()
        val replyDialog = CommentReplyDialog()
        mDiscussSupport = replyDialog

        /**
         * 设置弹窗事件监听
         */
        mMoreActionPanel?.listener = this
        // The complaint dialog and both reply dialog listeners point back to this fragment, which
        // is why it implements the listener interfaces.
        mComplaintDialog.listBinding = this
        replyDialog.commentListener = this
        replyDialog.replyListener = this

        /** 实例化ViewModel对象 */
        mTalkViewModel = ViewModelProvider(this@DiscussFragment)[CommentViewModel::class.java]
        mReplyViewModel = ViewModelProvider(this@DiscussFragment)[ReplyViewModel::class.java]
        mReplyPraiseViewModel = ViewModelProvider(this@DiscussFragment)[ReplyPraiseViewModel::class.java]
        mCommentPraiseViewModel = ViewModelProvider(this@DiscussFragment)[CommentPraiseViewModel::class.java]
        // TalkMessageViewModel and LocationViewModel come from the activity's store, so the same
        // instances, and the data in them, are shared with other fragments of that activity.
        mTalkMessageViewModel = ViewModelProvider(requireActivity())[TalkMessageViewModel::class.java]
        mTalkPraiseViewModel = ViewModelProvider(this@DiscussFragment)[TalkPraiseViewModel::class.java]
        mLocationViewModel = ViewModelProvider(requireActivity())[LocationViewModel::class.java]

        // The talk must arrive under this key. Later steps dereference its id and media fields
        // with !!, so a missing talk throws when the comment load starts.
        mTalkMessageVo = takeParcelableArgument("KEY_TALK_OBJECT", TalkMessageVo::class.java)
    }

    /**
     * 查找必需的子视图,缺失时抛出异常
     */
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Builds the page by hand. Each requireChild call checks that an id exists and throws with the
     * resource name if it does not, and the found views go positionally into
     * KeyboardPanelBinding2, so the argument order must follow that class's constructor.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_discuss, container, false)
        val addressAndTime = root.requireChild<TextView>(R.id.address_time)
        val appBarRegion = root.requireChild<AppBarLayout>(R.id.app_bar_region)
        // Results that are dropped serve only as presence checks; the binding does not keep these
        // views.
        root.requireChild<ConstraintLayout>(R.id.chore_region)
        root.requireChild<CollapsingToolbarLayout>(R.id.collapsing_region)
        val commentCount = root.requireChild<TextView>(R.id.comment_count)
        root.requireChild<ImageView>(R.id.comment_icon)
        val commentListView = root.requireChild<RecyclerView>(R.id.comment_list_view)
        root.requireChild<LinearLayout>(R.id.comment_region)
        val content = root.requireChild<ExpandableTextView>(R.id.content)
        root.requireChild<RelativeLayout>(R.id.content_view)
        root.requireChild<ConstraintLayout>(R.id.details)
        root.requireChild<CoordinatorLayout>(R.id.details_region)
        val discuss = root.requireChild<EditText>(R.id.discuss)
        val discussLayout = root.requireChild<KeyboardRootLayout>(R.id.discuss_layout)
        root.requireChild<RelativeLayout>(R.id.discuss_title_layout)
        root.requireChild<View>(R.id.divider)
        val goBack = root.requireChild<ImageView>(R.id.go_back)
        root.requireChild<LinearLayout>(R.id.handle_bottom_region)
        val mask = root.requireChild<View>(R.id.mask)
        val mediaContainer = root.requireChild<FrameLayout>(R.id.media_container)
        val more = root.requireChild<ImageView>(R.id.more)
        root.requireChild<KeyboardPanelLayout>(R.id.panel_container)
        val praiseCount = root.requireChild<TextView>(R.id.praise_count)
        val praiseIcon = root.requireChild<ImageView>(R.id.praise_icon)
        val praiseRegion = root.requireChild<LinearLayout>(R.id.praise_region)
        val sendCommentRegion = root.requireChild<MotionLayout>(R.id.send_comment_region)
        val sendMessage = root.requireChild<TextView>(R.id.send_message)
        root.requireChild<TextView>(coil.base.R.id.title)
        // The page root is cast to LinearLayout, so the layout's top element must be one or the
        // cast throws ClassCastException.
        this.mTalkBinding = KeyboardPanelBinding2(
            root as LinearLayout,
            addressAndTime,
            appBarRegion,
            commentCount,
            commentListView,
            content,
            discuss,
            discussLayout,
            goBack,
            mask,
            mediaContainer,
            more,
            praiseCount,
            praiseIcon,
            praiseRegion,
            sendCommentRegion,
            sendMessage
        )

        // Media layouts are inflated with attachToRoot false, so none of them is on screen until
        // onViewCreated adds one to the media container.
        val discussMediaVideoItem = inflater.inflate(R.layout.discuss_media_video, container, false)
        val rootView = discussMediaVideoItem as LinearLayout
        val mediaRegion = discussMediaVideoItem.requireChild<CardView>(R.id.media_region)
        val mediaVideo = discussMediaVideoItem.requireChild<StyledPlayerView>(R.id.media_video)
        this.mVideoBinding = MediaItemBinding(
            rootView,
            rootView,
            mediaRegion,
            mediaVideo,
            1
        )

        // The single-image layout is itself the ImageFilterView, so the same view is passed as
        // both root and image.
        val discussMediaImageOneItem = inflater.inflate(R.layout.discuss_media_image_one, container, false)
        val ivThumbnailZero = discussMediaImageOneItem as ImageFilterView
        this.mImageBinding = PhotoPagerBinding(
            ivThumbnailZero,
            ivThumbnailZero,
            1
        )

        val discussMediaImageTwoItem = inflater.inflate(R.layout.discuss_media_image_two, container, false)
        val layoutRoot = discussMediaImageTwoItem as LinearLayout
        val thumbnailOne = discussMediaImageTwoItem.requireChild<ImageFilterView>(R.id.thumbnail_one)
        val thumbnailZero = discussMediaImageTwoItem.requireChild<ImageFilterView>(R.id.thumbnail_zero)
        this.mTwoImageBinding = ImageFilterItemBinding(
            layoutRoot,
            thumbnailOne,
            thumbnailZero
        )

        val discussMediaImageThreeItem = inflater.inflate(R.layout.discuss_media_image_three, container, false)
        val rootLayout = discussMediaImageThreeItem as LinearLayout
        val ivThumbnailOne = discussMediaImageThreeItem.requireChild<ImageFilterView>(R.id.thumbnail_one)
        val ivThumbnailTwo = discussMediaImageThreeItem.requireChild<ImageFilterView>(R.id.thumbnail_two)
        // ivThumbnailThree is the thumbnail_zero view. In onViewCreated, index 0 goes to
        // imageView (thumbnail_zero), 1 to contentView (thumbnail_one) and 2 to detailView
        // (thumbnail_two).
        val ivThumbnailThree = discussMediaImageThreeItem.requireChild<ImageFilterView>(R.id.thumbnail_zero)
        this.mThreeImageBinding = MediaItemBinding(
            rootLayout,
            ivThumbnailThree,
            ivThumbnailOne, ivThumbnailTwo, 0
        )

        val discussMediaImageFourItem = inflater.inflate(R.layout.discuss_media_image_four, container, false)
        val rlRootView = discussMediaImageFourItem as RelativeLayout
        val firstView = discussMediaImageFourItem.requireChild<ImageFilterView>(R.id.thumbnail_one)
        val fourthView = discussMediaImageFourItem.requireChild<ImageFilterView>(R.id.thumbnail_three)
        val secondView = discussMediaImageFourItem.requireChild<ImageFilterView>(R.id.thumbnail_two)
        val thirdView = discussMediaImageFourItem.requireChild<ImageFilterView>(R.id.thumbnail_zero)

        this.mFourImageBinding = MultiLayoutBinding(
            rlRootView,
            firstView,
            fourthView,
            secondView, thirdView
        )

        /** 暂无评论页面 */
        this.mErrorLocationBinding = LocationStateBinding.bindFail(mTalkBinding!!.root)
        this.mEmptyLocationBinding = LocationStateBinding.bindEmpty(mTalkBinding!!.root)
        // Returns the page root; the media layouts stay detached here.
        return mTalkBinding?.root
    }

    /**
     * Fills the page from the talk (media, text, time and counts), then wires click, text and
     * keyboard listeners, the permission launcher and the comment list, and starts loading the
     * first comment page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val itemPadding = resources.getDimension(R.dimen.recommend_item_padding_left)
        val headerSize = resources.getDimension(R.dimen.recommend_item_head_width)
        val widthPixels = resources.displayMetrics.widthPixels
        // Width left for media: screen width minus three item paddings and the header width.
        // Example: 1080 px with padding 40 px and header 120 px gives 1080 − 120 − 120 = 840.
        val layoutWidth = widthPixels.toFloat() - itemPadding.times(3) - headerSize
        // Empties the media container before one media layout is added to it, so the container
        // never holds more than one.
        mTalkBinding?.container?.removeAllViews()
        // The stored gender choice in the USER_HELPER preferences picks the placeholder, error and
        // fallback image for every Glide load below; Constants.GIRL is assumed when nothing is
        // stored.
        val preferences: SharedPreferences = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val default = preferences.getInt("TALK_GENDER_KEY", Constants.GIRL)
        val gender = if (default == Constants.GIRL) {
            R.mipmap.zi_xia
        } else {
            R.mipmap.zhi_zun_bao
        }
        val mediaList = mTalkMessageVo?.mediumList
        /* 布局类型: 1纯文本 2视频 3~6为一至四张图片 */
        val layoutType = if (mediaList == null || mediaList.size == Constants.ZERO) {
            1
        } else {
            val type = mediaList[Constants.ZERO].type
            if (type == null || type != Constants.TYPE_MEDIA_VIDEO) {
                when (mediaList.size) {
                    Constants.ONE -> 3
                    Constants.TWO -> 4
                    Constants.THREE -> 5
                    else -> 6
                }
            } else {
                2
            }
        }
        // Type 1 has no branch, so a text-only talk leaves the media container empty.
        when (layoutType) {
            2 -> {
                // A view made again while the fragment lives replaces the player, so the old one is
                // freed first.
                this.player?.release()
                // Buffering uses the shared load control kept in ExoPlayerHolder.
                this.player = ExoPlayer.Builder(requireContext())
                    .setLoadControl(ExoPlayerHolder.loadControl).build()
                val mediaObject = mTalkMessageVo?.mediumList?.get(Constants.ZERO)
                val width = layoutWidth.times(0.6).toInt()
                // The height keeps the medium's aspect ratio: width × (height ÷ width). Example:
                // width 0.6 × 840 = 504 and a 1920×1080 medium give 504 × 0.5625 = 283.5,
                // truncated to 283. The medium must carry both width and height because of the !!.
                val viewHeight = width.toFloat().times(mediaObject?.height!!.toFloat().div(mediaObject.width!!.toFloat())).toInt()
                val layoutParams = LinearLayout.LayoutParams(width, viewHeight)

                /*点击视频切换播放与暂停*/
                this.mVideoBinding?.contentView?.setOnClickListener {
                    // Reads this.player when tapped, so the toggle always acts on the player made
                    // for the current view.
                    this.player?.let { exoPlayer ->
                        if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                    }
                }
                this.mVideoBinding?.contentView?.layoutParams = layoutParams
                (this.mVideoBinding?.detailView as StyledPlayerView?)?.setPlayer(player)

                /*音频静音*/
                this.player?.volume = 0f
                // Volume 0 and REPEAT_MODE_ALL make the clip play silently and start over at its
                // end.
                this.player?.repeatMode = Player.REPEAT_MODE_ALL
                // Stored media urls are relative; MEDIUM_URL is put in front, here and for every
                // image below.
                val url = Constants.MEDIUM_URL + mediaObject.url
                val factory = MediaCacheFactory.createMediaSourceFactory(requireContext())
                // MediaCacheFactory supplies the source factory; calling play right after prepare
                // makes playback start as soon as the player is ready.
                this.player?.setMediaSource(factory.createMediaSource(MediaItem.fromUri(url)))
                this.player?.prepare()
                this.player?.play()
                // Only the video layout's root is added; its size was set on contentView above.
                this.mTalkBinding?.container?.addView(mVideoBinding?.root)
            }
            3 -> {
                val dataObject = mTalkMessageVo?.mediumList?.get(Constants.ZERO)
                val width = layoutWidth.times(0.6).toInt()
                // Single image: same 0.6 width and aspect-ratio height as the video, applied to
                // the image view before Glide loads into it.
                val imageHeight = width.toFloat().times(dataObject?.height!!.toFloat().div((dataObject.width!!.toFloat()))).toInt()
                val layoutParams = FrameLayout.LayoutParams(width, imageHeight)

                this.mImageBinding?.secondaryView?.layoutParams = layoutParams
                Glide.with(requireContext())
                    .load(Constants.MEDIUM_URL + dataObject.url)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mImageBinding?.secondaryView!! as ImageView)

                this.mTalkBinding?.container?.addView(mImageBinding?.rootView)
            }
            // Two images: the entry at Constants.ZERO is drawn into detailView and the one at
            // Constants.ONE into imageView.
            4 -> {
                val mediaList = mTalkMessageVo?.mediumList
                val urlZero = Constants.MEDIUM_URL + mediaList?.get(Constants.ZERO)?.url
                val urlOne = Constants.MEDIUM_URL + mediaList?.get(Constants.ONE)?.url
                Glide.with(requireContext())
                    .load(urlZero)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mTwoImageBinding!!.detailView as ImageView)

                Glide.with(requireContext())
                    .load(urlOne)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mTwoImageBinding!!.imageView)
                this.mTalkBinding?.container?.addView(mTwoImageBinding?.root)
            }
            5 -> {
                val mediaList = mTalkMessageVo?.mediumList
                val urlZero = Constants.MEDIUM_URL + mediaList?.get(Constants.ZERO)?.url
                val urlOne = Constants.MEDIUM_URL + mediaList?.get(Constants.ONE)?.url
                val urlTwo = Constants.MEDIUM_URL + mediaList?.get(Constants.TWO)?.url

                Glide.with(requireContext())
                    .load(urlZero)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mThreeImageBinding!!.imageView as ImageFilterView)

                Glide.with(requireContext())
                    .load(urlOne)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mThreeImageBinding!!.contentView as ImageFilterView)

                Glide.with(requireContext())
                    .load(urlTwo)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mThreeImageBinding!!.detailView as ImageFilterView)

                this.mTalkBinding?.container?.addView(mThreeImageBinding?.root)
            }
            // Four images: index 0 goes to thirdView (thumbnail_zero), 1 to firstView
            // (thumbnail_one), 2 to secondView (thumbnail_two) and 3 to fourthView
            // (thumbnail_three).
            6 -> {
                val mediaList = mTalkMessageVo?.mediumList
                val urlZero = Constants.MEDIUM_URL + mediaList?.get(Constants.ZERO)?.url
                val urlOne = Constants.MEDIUM_URL + mediaList?.get(Constants.ONE)?.url
                val urlTwo = Constants.MEDIUM_URL + mediaList?.get(Constants.TWO)?.url
                val urlThree = Constants.MEDIUM_URL + mediaList?.get(Constants.THREE)?.url

                Glide.with(requireContext())
                    .load(urlZero)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mFourImageBinding!!.thirdView as ImageFilterView)

                Glide.with(requireContext())
                    .load(urlOne)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mFourImageBinding!!.firstView as ImageFilterView)

                Glide.with(requireContext())
                    .load(urlTwo)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mFourImageBinding!!.secondView as ImageFilterView)

                Glide.with(requireContext())
                    .load(urlThree)
                    .placeholder(gender).error(gender).fallback(gender)
                    .into(mFourImageBinding!!.fourthView as ImageFilterView)

                this.mTalkBinding?.container?.addView(mFourImageBinding?.rootGroup)
            }
        }

        /*说说文本内容*/
        (mTalkBinding?.overlay as ExpandableTextView?)?.setContent(mTalkMessageVo?.message)

        /*说说创建时间*/
        val contentText = StringBuilder()
        // The time text stays empty when createTime is null; otherwise TimeFormatter formats it.
        mTalkMessageVo?.createTime?.let {
            contentText.append(TimeFormatter.formatTime(mTalkMessageVo!!.createTime!!))
        }
        mTalkBinding?.title?.text = contentText.toString()
        // Draws the praise icon and both counts from the talk and hands the talk to the shared
        // view model.
        updateTalkStats()
        // These clicks and the ones below all go to onClick, which dispatches on the view id.
        mTalkBinding?.header?.setOnClickListener(this)
        mTalkBinding?.arrow?.setOnClickListener(this)

        // The fail and empty views share one layout type, so only their texts set them apart.
        mErrorLocationBinding?.describeView?.text = resources.getString(R.string.comment_load_fail)
        mEmptyLocationBinding?.describeView?.text = resources.getString(R.string.comment_empty)

        /*初始化定位权限申请*/
        val helper = mDialogHelper
        // The helper keeps the activity's fragment manager and the application context, so its
        // dialogs and preference reads do not depend on this view.
        helper.fragmentManager = requireActivity().supportFragmentManager
        helper.context = requireActivity().applicationContext
        // ManualDialog shows the location explanation from the send button; LocationHintDialog is
        // the dialog that onPause dismisses.
        helper.listener = ManualDialog()
        helper.options = LocationHintDialog()
        // The launcher passes the permission map to handlePermissionResult, which reports to host,
        // set to this fragment just below.
        helper.launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            helper.handlePermissionResult(this@DiscussFragment, result)
        }
        helper.host = this

        // Listener order does not matter here, since every click goes through the same onClick.
        mTalkBinding?.icon?.setOnClickListener(this)
        mTalkBinding?.note?.setOnClickListener(this)
        (mTalkBinding?.body as EditText?)?.addTextChangedListener(this)
        (mTalkBinding?.toolbar as KeyboardRootLayout?)?.setOnKeyboardStatusListener(this)
        mTalkBinding?.divider?.setOnClickListener(this)

        /** 评论项点击事件 */
        mCommentAdapter?.let {
            // All four adapter callbacks point to this fragment, which dispatches item taps and
            // long presses by view id.
            it.onItemListener = this
            it.replyClickListener = this
            it.onItemLongListener = this
            it.commentClickListener = this
        }

        /*滚动分页加载*/
        (mTalkBinding?.panel as RecyclerView?)?.addOnScrollListener(PagingLoader(this))
        (mTalkBinding?.panel as RecyclerView?)?.itemAnimator = null
        (mTalkBinding?.panel as RecyclerView?)?.adapter = mCommentAdapter
        // Comment page results arrive here and go to ReplyListLoadHandler. Observing with
        // viewLifecycleOwner drops the observer when the view is destroyed, so a rebuilt view
        // registers a fresh one.
        mTalkViewModel?.liveData?.observe(viewLifecycleOwner, LiveDataObserver(4, ReplyListLoadHandler(this)))
        // Location updates started in onPermissionResult arrive here and are handled by
        // ResultHandler.
        mLocationViewModel?.locationLiveData?.observe(viewLifecycleOwner, LiveDataObserver(4, ResultHandler(this, 11)))
        // The first comment page loads on the IO dispatcher inside the view model's scope, through
        // the same call that refresh makes, with FailureCallbackTask taking the result.
        mTalkViewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(
                Dispatchers.IO
            ) { commentListLoader(viewModel, this@DiscussFragment.mTalkMessageVo?.id!!, FailureCallbackTask(this@DiscussFragment)) }
        }
    }

    /**
     * A null view does nothing, and ids without a branch are ignored.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.go_back -> {
                    if (allowClick()) {
                        // Focus is cleared and the keyboard root handles back before leaving, so
                        // the keyboard or panel closes first.
                        mTalkBinding?.body?.clearFocus()
                        (mTalkBinding?.toolbar as KeyboardRootLayout?)?.handleOnBackPressed()
                        returnToMainActivity()
                    }
                }
                R.id.mask -> {
                    // Mask taps count only while the keyboard is open: they close it, drop the
                    // comment target and put the default hint back.
                    if (mOnSoftInputStateChanged) {
                        (mTalkBinding?.toolbar as KeyboardRootLayout?)?.handleOnBackPressed()
                        commentMessage = null
                        (mTalkBinding?.body as EditText?)?.hint = resources.getString(R.string.default_comment_hint)
                    }
                }
                R.id.more -> {
                    // The action sheet is given the current talk each time it opens.
                    mMoreActionPanel?.talkMessage = mTalkMessageVo
                    mMoreActionPanel?.showDialog(requireSupportFragmentManager())
                }
                R.id.send_message -> {
                    // Nothing else happens unless checkUserInfo, given mHintDialog, returns true.
                    val checkResult = UserInfoChecker.checkUserInfo(requireContext(), mHintDialog, requireSupportFragmentManager())
                    if (!checkResult) {
                        return
                    }
                    /*申请定位权限,首次时展示说明弹窗*/
                    val helper = mDialogHelper
                    // Sending starts with a request for fine and coarse location. The answer comes
                    // back later through the launcher and continues in onPermissionResult.
                    helper.launcher?.launch(
                        arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    )
                    val helperContext = helper.context
                    // The explanation shows while SHOW_KEY in the LOCATION_HELPER preferences is
                    // true, which is also the value when unset; it opens after the request is
                    // launched.
                    if (helperContext!!.getSharedPreferences("LOCATION_HELPER", Context.MODE_PRIVATE).getBoolean("SHOW_KEY", true)) {
                        helper.listener?.setManual(helper.context!!.getString(R.string.location_explain))
                        helper.listener?.showManual(helper.fragmentManager!!)
                    }
                }
                R.id.praise_region -> {
                    val result = UserInfoChecker.checkUserInfo(requireContext(), mHintDialog, requireSupportFragmentManager())
                    if (result) {
                        /*点击后在回调之前不允许让用户点击*/
                        it.isClickable = false

                        /**实现说说点赞/取消点赞效果*/
                        mTalkMessageVo?.let { talk ->
                            if (talk.praise) {
                                // talk.praise picks the direction: a praised talk is unpraised and
                                // an unpraised one praised. The tapped view and this fragment go
                                // to the callback.
                                mTalkPraiseViewModel?.cancelPraise(talk, PraiseUndoCallback(it, this@DiscussFragment))
                            } else {
                                mTalkPraiseViewModel?.praise(talk, PraiseCallback(it, this@DiscussFragment))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here in onDestroy, not together with the view (a new view frees
        // the old player before making its own). It stays null unless the talk is a video.
        player?.release()
        // This LiveData lives in the activity-scoped view model and LiveData hands its latest
        // value to each new observer, so swapping in an empty MutableLiveData keeps a later
        // observer from receiving the last location.
        mLocationViewModel?.locationLiveData = MutableLiveData()
    }

    /**
     * Removes the watcher added in onViewCreated before the view is torn down.
     */
    override fun onDestroyView() {
        (mTalkBinding?.body as EditText?)?.removeTextChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Leaving the screen dismisses the permission explanation dialog if it is showing and closes
     * the keyboard if it is open.
     */
    override fun onPause() {
        super.onPause()
        val helper = mDialogHelper
        helper.options?.let { permissionDialog ->
            val dialog = permissionDialog.dialog
            if (dialog != null && dialog.isShowing) {
                helper.options?.dismiss()
            }
        }
        /*键盘打开时收起键盘*/
        if ((mTalkBinding?.toolbar as KeyboardRootLayout?)?.isKeyboardShow!!) {
            mTalkBinding?.body?.clearFocus()
            (mTalkBinding?.toolbar as KeyboardRootLayout?)?.handleOnBackPressed()
        }
    }

    /**
     * Required by TextWatcher; only onTextChanged does any work.
     */
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The current text length decides the state. Only an empty field moves the send region
        // back to its start state.
        if ((charSequence?.length ?: Constants.ZERO) > Constants.ZERO) {
            (mTalkBinding?.handle as MotionLayout?)?.transitionToEnd()
        } else {
            (mTalkBinding?.handle as MotionLayout?)?.transitionToStart()
        }
    }

    /**
     * Required by TextWatcher; left empty.
     */
    override fun afterTextChanged(editable: Editable?) {

    }

    /**
     * status true means the keyboard is open. The flag gates the mask tap and resetCommentInput,
     * and a closing keyboard hides the divider view that tap handlers show when a target is
     * picked.
     */
    override fun onKeyboardStatus(status: Boolean, height: Int) {
        mOnSoftInputStateChanged = status
        if (!status) {
            /*键盘关闭,关闭回复模块布局*/
            mTalkBinding?.divider?.visibility = View.GONE
        }
    }

    /**
     * 定位权限申请结果
     */
    override fun onPermissionResult(code: Int, granted: Boolean) {
        // Granted: set the panel flag, show the loading dialog and start location updates plus the
        // view model's loading state. Denied: only the loading state is hidden.
        if (granted) {
            showEmojiPanel = true
            mLoadingDialog.showDialog(requireSupportFragmentManager())
            mLocationViewModel?.startLocationUpdates()
            mLocationViewModel?.showLoading()
        } else {
            mLocationViewModel?.hideLoading()
        }
    }

    /**
     * Sets verify to 3 on the object handed back, whichever of the three types it is; any other
     * type only gets the toast.
     */
    override fun onComplaintSuccess(data: Any?) {
        /**
         * 检查更新舉報狀態
         */
        if (data is TalkMessageVo) {
            data.verify = 3
        }

        if (data is CommentMessageVo) {
            data.verify = 3
        }

        if (data is ReplyCommentVo) {
            data.verify = 3
        }

        ToastUtils.showToast(requireActivity(), R.string.report_commit_success)
    }

    override fun onAction(view: View?, data: Any?) {
        // data must be a TalkMessageVo or the cast throws, though both branches act on
        // mTalkMessageVo.
        data as TalkMessageVo
        if (allowClick()) {
            when (view?.id) {
                R.id.more_report -> {
                    mComplaintDialog.complaint = ComplaintVo(mTalkMessageVo, Constants.REPORT_TALK)
                    mComplaintDialog.showReport(requireSupportFragmentManager())
                }
                R.id.more_remove -> {
                    // Removal goes through the activity-scoped TalkMessageViewModel, with
                    // CommentDeleteCallback2 taking the result.
                    mTalkMessageViewModel?.updateMessage(mTalkMessageVo, CommentDeleteCallback2(this))
                }
            }
        }
    }

    /**
     * Tap handler for rows inside a reply list: layout is the row, view the tapped child, and the
     * branch follows the child's id.
     */
    override fun onItemClick(layout: View, view: View, item: Any?, position: Int, index: Int) {
        val replyVo = item as ReplyCommentVo?
        when (view.id) {
            R.id.portrait -> {
                if (allowClick()) {
                    // Opens the author's profile: SoloFragment is added on top rather than
                    // replacing this one, with slide animations and a back stack entry, so back
                    // returns to this page.
                    val intent = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to replyVo?.commentUser)
                    val fragment = SoloFragment()
                    fragment.arguments = intent
                    val transaction = activity?.supportFragmentManager?.beginTransaction()
                    transaction?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    transaction?.add(R.id.main_fragment_container, fragment, "PERSONAL_DYNAMIC_FRAGMENT")
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                }
            }
            R.id.comment_item, R.id.reply, coil.base.R.id.time -> {
                /*记录点击的回复*/
                replyMessage = replyVo
                // Reply target: the tapped reply and its row are stored, the hint names its
                // author, the app bar collapses and the list scrolls by the row's y offset;
                // commentMessage and replyViewPosition are then cleared so only the reply is
                // targeted.
                extraView = layout

                /*文本框获取焦点并且弹出软键盘*/
                val content = String.format(resources.getString(R.string.reply_user_hint), replyVo?.commentUser?.nickname)
                KeyboardUtils.openSoftKeyboard(mTalkBinding?.body)
                (mTalkBinding?.body as EditText?)?.hint = content

                /*收起顶部栏*/
                (mTalkBinding?.footer as AppBarLayout?)?.setExpanded(false)

                /*滚动指定距离*/
                (mTalkBinding?.panel as RecyclerView?)?.smoothScrollBy(0, layout.y.toInt())
                mTalkBinding?.divider?.visibility = View.VISIBLE

                /*回复回复评论时清空评论记录*/
                commentMessage = null
                replyViewPosition = null
            }
            R.id.praise_region -> {
                val result = UserInfoChecker.checkUserInfo(requireContext(), mHintDialog, requireSupportFragmentManager())
                if (result) {
                    /*点击后在回调之前不允许让用户点击*/
                    view.isEnabled = false

                    // replyVo.praise picks the job: MinusPraiseTask for a praised reply,
                    // replyPraiseJob otherwise. Both run on IO in the view model's scope, and
                    // their callbacks get the tapped view, reply, row and position.
                    if (replyVo != null) {
                        /*取消点赞*/
                        if (replyVo.praise) {
                            mReplyPraiseViewModel?.let { viewModel ->
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO
                                ) { MinusPraiseTask(viewModel, replyVo, ReplyPraiseCallback(view, replyVo, layout, position, this@DiscussFragment)).execute() }
                            }
                        } else {
                            mReplyPraiseViewModel?.let { viewModel ->
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO
                                ) { replyPraiseJob(viewModel, replyVo, ReplyPraiseHandler(view, replyVo, layout, position, this@DiscussFragment)) }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int, item: Any?) {
        /*评论添加长按监听事件*/
        mDiscussSupport?.let {
            // The dialog acts on one item at a time. Here it gets a comment with replyMessage
            // cleared; the five-argument onItemLongClick does the reverse.
            it.commentMessage = item as CommentMessageVo?
            it.replyMessage = null
            it.position = position
        }
        mDiscussSupport?.showDialog(requireSupportFragmentManager())
    }

    /**
     * Tap handler for comment rows. viewType serves as the adapter position: it is stored in
     * replyViewPosition, looked up with findViewByPosition and passed to scrollToPosition.
     */
    override fun onItemClick(layout: View, viewType: Int, item: Any?) {
        val commentVo = item as CommentMessageVo?
        when (layout.id) {
            R.id.portrait -> {
                if (allowClick()) {
                    val intent = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to commentVo?.commentUser)
                    val fragment = SoloFragment()
                    fragment.arguments = intent
                    val transaction = activity?.supportFragmentManager?.beginTransaction()
                    transaction?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    transaction?.add(R.id.main_fragment_container, fragment, "PERSONAL_DYNAMIC_FRAGMENT")
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                }
            }
            R.id.comment_item, R.id.reply, coil.base.R.id.time -> {
                /*记录点击位置*/
                commentMessage = commentVo
                // Comment target: replyMessage and extraView are cleared further down, so only the
                // comment is targeted.
                replyViewPosition = viewType

                /*文本框获取焦点并弹出软键盘*/
                val hint = String.format(resources.getString(R.string.reply_user_hint), commentVo?.commentUser?.nickname)

                KeyboardUtils.openSoftKeyboard(mTalkBinding?.body)
                (mTalkBinding?.body as EditText?)?.hint = hint

                /*显示回复指定用户评论布局*/
                val layoutManager = (mTalkBinding?.panel as RecyclerView?)?.layoutManager as LinearLayoutManager
                // The y of the row's view gives the scroll distance. Example: a row at y = 600 px
                // makes smoothScrollBy move the list 600 px, bringing that row near the top.
                val itemY = layoutManager.findViewByPosition(viewType)?.y
                (mTalkBinding?.footer as AppBarLayout?)?.setExpanded(false)
                /*通过偏移量滚动指定距离*/
                (mTalkBinding?.panel as RecyclerView?)?.smoothScrollBy(0, itemY!!.toInt())

                mTalkBinding?.divider?.visibility = View.VISIBLE
                replyMessage = null
                extraView = null
            }
            // Loads the first page of replies for this comment; CommentListCallback gets 0 here
            // and 1 in the next-page branch.
            R.id.expansion -> {
                if (allowClick()) {
                    mReplyViewModel?.let { viewModel ->
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO
                        ) { ReplyListLoader(viewModel, commentVo?.id!!, CommentListCallback(this@DiscussFragment, commentVo, 0)).load() }
                    }
                }
            }
            // Next page: the id of the last reply the adapter already holds for this comment goes
            // to QueryReplyListLambda along with the comment id.
            R.id.expansion_more -> {
                if (allowClick()) {
                    mCommentAdapter?.let { adapter ->
                        val replyList = adapter.repliesByCommentId[commentVo?.id!!]
                        replyList?.last()?.let { leaf ->
                            mReplyViewModel?.let { viewModel ->
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO
                                ) { QueryReplyListLambda(viewModel, commentVo.id!!, leaf.id!!, CommentListCallback(this@DiscussFragment, commentVo, 1))() }
                            }
                        }
                    }
                }
            }
            // Collapse: empties the comment's reply list in the adapter map, redraws the comment's
            // row found by id, then scrolls to the tapped position.
            R.id.retraction -> {
                /*清空指定评论所对应的回复评论列表*/
                mCommentAdapter?.let { adapter ->
                    val commentId = commentVo?.id!!
                    adapter.repliesByCommentId[commentId]?.clear()
                    val index = adapter.comments.indexOfFirst {
                        it.id == commentId
                    }

                    adapter.notifyItemChanged(index)
                }

                /*评论滚动到当前项*/
                (mTalkBinding?.panel as RecyclerView?)?.scrollToPosition(viewType)
            }
            // Works like reply praise, but the 3-argument handler has no child view, so the whole
            // row layout is disabled, and commentVo.praise picks CommentMinusPraiseJob or
            // CommentPlusPraiseJob.
            R.id.praise_region -> {
                val result = UserInfoChecker.checkUserInfo(requireContext(), mHintDialog, requireSupportFragmentManager())
                if (result) {
                    /*点击后在回调之前不允许让用户点击*/
                    layout.isEnabled = false

                    if (commentVo != null) {
                        /*取消点赞*/
                        if (commentVo.praise) {
                            mCommentPraiseViewModel?.let { viewModel ->
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO
                                ) { CommentMinusPraiseJob(viewModel, commentVo, CommentLikeCallback(layout, commentVo, this@DiscussFragment)).invoke() }
                            }
                        } else {
                            mCommentPraiseViewModel?.let { viewModel ->
                                viewModel.viewModelScope.launch(
                                    Dispatchers.IO
                                ) { CommentPlusPraiseJob(viewModel, commentVo, CommentPraiseCallback(layout, commentVo, this@DiscussFragment)).invoke() }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is given the reply and a null comment, so its actions apply to the reply.
     */
    override fun onItemLongClick(layout: View, view: View, item: Any?, position: Int, viewType: Int) {
        mDiscussSupport?.let {
            it.replyMessage = item as ReplyCommentVo?
            it.commentMessage = null
            it.position = position
        }
        mDiscussSupport?.showDialog(requireSupportFragmentManager())
    }

    /**
     * Report fills the complaint with REPORT_COMMENT. Remove builds RCommentParam from the comment
     * id and talk id and runs RemoveCommentTask on IO, with CommentDeleteCallback given the item.
     */
    override fun onCommentAction(view: View, item: CommentMessageVo, position: Int) {
        if (allowClick()) {
            when (view.id) {
                R.id.comment_report -> {
                    mComplaintDialog.complaint = ComplaintVo(item, Constants.REPORT_COMMENT)
                    mComplaintDialog.showReport(requireSupportFragmentManager())
                }
                R.id.comment_remove -> {
                    mTalkViewModel?.let { viewModel ->
                        val commentBundle = RCommentParam(item.id, item.talkId)
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO
                        ) { RemoveCommentTask(viewModel, commentBundle, CommentDeleteCallback(this@DiscussFragment, item)).execute() }
                    }
                }
            }
        }
    }

    /**
     * Mirrors comment actions: RReplyParam takes comment id, reply id and talk id in that order,
     * and ReplyDeleteHandler also gets the position.
     */
    override fun onReplyAction(view: View, item: ReplyCommentVo, position: Int) {
        if (allowClick()) {
            when (view.id) {
                R.id.comment_report -> {
                    mComplaintDialog.complaint = ComplaintVo(item, Constants.REPORT_REPLY)
                    mComplaintDialog.showReport(requireSupportFragmentManager())
                }
                R.id.comment_remove -> {
                    mReplyViewModel?.let { viewModel ->
                        val replyBundle = RReplyParam(item.commentId, item.id, item.talkId)
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO
                        ) { removeReplyJob(viewModel, replyBundle, ReplyDeleteHandler(this@DiscussFragment, item, position)) }
                    }
                }
            }
        }
    }

    /**
     * 重置评论输入
     */
    fun resetCommentInput() {
        // Puts the input back to idle: keyboard closed if open, focus and text cleared, default
        // hint restored, and the loading dialog dismissed while it is still added.
        if (mOnSoftInputStateChanged) {
            (mTalkBinding?.toolbar as KeyboardRootLayout?)?.handleOnBackPressed()
        }
        mTalkBinding?.body?.clearFocus()
        (mTalkBinding?.body as EditText?)?.text?.clear()
        (mTalkBinding?.body as EditText?)?.hint = resources.getString(R.string.default_comment_hint)
        if (mLoadingDialog.isAdded) {
            mLoadingDialog.dismiss()
        }
    }

    /**
     * Redraws the praise icon and both counts from mTalkMessageVo. A zero count shows the word
     * label instead of a number; other counts go through ToastUtils.formatCount, so praiseAmount 0
     * shows the praise string and 12 shows formatCount(12).
     */
    fun updateTalkStats() {
        /*更新点赞评论数*/
        mTalkMessageVo?.let {
            if (it.praise) {
                (mTalkBinding?.spacer as ImageView?)?.setImageDrawable(resources.getDrawable(R.mipmap.icon_praise, null))
            } else {
                (mTalkBinding?.spacer as ImageView?)?.setImageDrawable(resources.getDrawable(R.mipmap.icon_un_praise, null))
            }

            if (it.praiseAmount == Constants.ZERO) {
                mTalkBinding?.caption?.text = resources.getString(R.string.praise)
            } else {
                mTalkBinding?.caption?.text = ToastUtils.formatCount(it.praiseAmount)
            }

            if (it.commentAmount == Constants.ZERO) {
                mTalkBinding?.subtitle?.text = resources.getString(R.string.discuss)
            } else {
                mTalkBinding?.subtitle?.text = ToastUtils.formatCount(it.commentAmount)
            }
            // Each call, including the first from onViewCreated, also hands the talk to
            // UpdateTalkMessageLambda on the activity-scoped view model, off the main thread.
            mTalkMessageViewModel?.let { viewModel ->
                viewModel.viewModelScope.launch(Dispatchers.IO) { UpdateTalkMessageLambda(viewModel, it)() }
            }
        }
    }

    /**
     * Loads the first page of comments again; FailureCallbackTask replaces the list with it.
     */
    fun refresh() {
        mTalkViewModel?.let { viewModel ->
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                commentListLoader(viewModel, mTalkMessageVo?.id!!, FailureCallbackTask(this@DiscussFragment))
            }
        }
    }

}

/**
 * Hands the location permission answer to the holder's host: fine or coarse location counts as
 * granted.
 */
private fun PhotoLaunchHolder.handlePermissionResult(fragment: DiscussFragment, result: Map<String, Boolean>) {
    (host ?: fragment).onPermissionResult(
        LocationPermission.PERMISSION_REQUEST_CODE,
        result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
    )
}
