/*
 * Runs a one-to-one chat screen. onCreate reads the chat partner and the stored message count from
 * the fragment arguments, then starts background loading of the user and the newest page of
 * history in the activity-scoped ChatViewModel. onViewCreated wires the message list, the emoji
 * grid and the media grid, and observes three ChatViewModel streams through ChatListCallback.
 * Keyboard and panel callbacks write panelShowing, keyboardShowing and panelOpened, which
 * canGoBack, onPause and the click handlers read. Sending a message takes an id from a counter
 * kept in shared preferences and hands a ChatVo to ChatSendLambda on the IO dispatcher, while
 * photo picking goes through PickerLaunchHolder, whose permission result comes back to
 * onPermissionResult with this fragment.
 */
package app.callback

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.chat.chatHistoryTransaction
import app.chat.ChatSendLambda
import app.chat.ChatUserInitTask
import app.chat.ChatViewModel
import app.chat.socket.LiveDataObserver
import app.chat2.MediaViewModel
import app.chat3.ChatMediaAdapter
import app.chat3.ChatAdapter
import app.databinding.ChatPanelBinding
import app.dialog.ManualDialog
import app.dialog.StorageHintDialog
import app.imagecache.CacheViewModel
import app.imagecache.ChatViewModel as ImageCacheViewModel
import app.listener.ClickMonkListener
import app.listener.ContentSizeListener
import app.listener.DataFetcher
import app.listener.DialogCallback
import app.listener.EmojiSelectListener
import app.listener.ItemClickListener
import app.listener.MediaClickListener
import app.listener.MediaItemListener
import app.listener.MoreActionListener
import app.recommend.EmojiAdapter
import app.talk.AddFriendFragment
import app.talk.CheckMediaDialog
import app.talk.InformationFragment
import app.talk.PhotoDialog
import app.talk.VideoPlayerDialog
import app.util.AppUtils
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.common.MediaDto
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout
import com.telratia.koalas.widget.ChatRecyclerView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.PickerLaunchHolder
import java.util.LinkedList

/*
 * Type which will control various behaviors in chat detail
 */
class ChatDetailFragment: BaseFragment(), View.OnClickListener, TextWatcher, EmojiSelectListener,
    ItemClickListener, MediaItemListener, View.OnLayoutChangeListener, MediaClickListener, DialogCallback,
    MoreActionListener, KeyboardPanelLayout.OnPanelStatusListener, KeyboardPanelLayout.OnAnimationListener,
    KeyboardRootLayout.OnKeyboardStatusListener, ContentSizeListener, DataFetcher, ClickMonkListener {
    /// ====View Binding====
    var binding: ChatPanelBinding? = null

    /// ====View Model====
    var sessionViewModel: MediaViewModel? = null
    /**
     * These three are taken from the activity's ViewModelProvider in onCreate, so other fragments
     * of the same activity see the same instances; sessionViewModel above belongs to this fragment
     * alone.
     */
    var chatViewModel: ChatViewModel? = null
    var sharedViewModel: ImageCacheViewModel? = null
    var listViewModel: CacheViewModel? = null

    /// ====Chat Message Sender====
    var messageSender: CheckMediaDialog? = null

    /// =====All list adapter dependency=====
    var chatAdapter: ChatAdapter? = null
    /**
     * emojiAdapter fills actionPanel as a seven-column grid, and mediaAdapter fills listView as a
     * four-column grid whose cell size is computed in onViewCreated.
     */
    var emojiAdapter: EmojiAdapter? = null
    var mediaAdapter: ChatMediaAdapter? = null

    /// =====Layout Manager For all list=====
    var layoutManager: LinearLayoutManager? = null

    /// =====Chat data related variable=====
    var chatUser: UserVo? =  null
    /**
     * When non-null, onCreate derives the history query offset from it, and it is also passed to
     * the ListFragment scroll listener.
     */
    var originTotal: Int? = null

    ///=====Control Keyboard Variable=====
    var panelShowing: Boolean = false
    /**
     * Set by onKeyboardStatus; onPause reads it to decide whether the keyboard must be closed.
     */
    var keyboardShowing: Boolean = false

    ///=====Scroll Listener=====
    var scrollListener: ListFragment? = null

    ///=====Logout User=====
    var loggedOut: Boolean = false

    // Panel state captured when the panel animation ends
    var panelOpened: Boolean = false

    ///=====Media Event=====
    val mediaPermissionHelper = PickerLaunchHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageSender = CheckMediaDialog()
        sessionViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)[MediaViewModel::class.java]
        chatViewModel = ViewModelProvider(requireActivity())[ChatViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[ImageCacheViewModel::class.java]
        listViewModel = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
        // Both arguments are read once here, so the partner's id, its logout flag and the total
        // are fixed for the life of the fragment.
        chatUser = takeParcelableArgument("KEY_CHAT_DETAIL_USER", UserVo::class.java)
        // Every ChatVo sent from this screen copies this flag.
        loggedOut = chatUser!!.logout
        originTotal = takeIntArgument("KEY_CHAT_DETAIL_ORIGIN_TOTAL")

        // Publishes the partner's id on the shared loading stream before the background tasks are
        // launched.
        chatViewModel?.loadingLiveData?.value = chatUser?.id

        chatViewModel?.run {
            viewModelScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT) { ChatUserInitTask(this@run, chatUser).run() }
        }

        // Only the newest 20 messages are queried, e.g. a total of 35 gives startIndex 15 and a
        // total of 12 gives Constants.ZERO; with no total no history query is started.
        originTotal?.let { total ->
            // startIndex means use offset when query, zero indicate normal query
            val startIndex = if (total > 20) total - 20 else Constants.ZERO
            chatViewModel?.run {
                viewModelScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT) {
                    chatHistoryTransaction(this@run, chatUser?.id, 20, startIndex) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_chat_detail, container, false)
        binding = ChatPanelBinding.bind(rootView)
        return binding!!.root
    }

    /**
     * The stream objects live in the activity-scoped view model, so they are replaced with fresh
     * MutableLiveData instances rather than left holding this chat's last value for the next
     * observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        chatAdapter?.messages?.clear()
        binding?.chatList?.removeOnLayoutChangeListener(this)
        scrollListener?.run { (binding?.chatList as ChatRecyclerView?)?.removeOnScrollListener(this) }
        chatViewModel?.run { mediaLiveData = MutableLiveData() }
    }
    /**
     * Same replacement for the loading and status streams, done before super so it happens while
     * this view is still attached.
     */
    override fun onDestroyView() {
        chatViewModel?.run { loadingLiveData = MutableLiveData() }
        chatViewModel?.run { statusLiveData = MutableLiveData() }
        (binding?.inputField as EditText?)?.removeTextChangedListener(this)
        super.onDestroyView()
    }
    override fun onKeyboardStatus(isKeyboardShow: Boolean, height: Int) {
        // Only the show event moves focus; hiding the keyboard leaves the attach button and focus
        // unchanged.
        keyboardShowing = isKeyboardShow
        // Deselect the emoji button and keep focus on the input while the keyboard is shown
        if (isKeyboardShow) {
            binding?.attachButton?.isSelected = false
            binding?.inputField?.requestFocus()
        }
    }
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        /**
         * bottom < oldBottom  Means layout reduced so it looks like keyboard is up
         */
        if (bottom < oldBottom) {
            // For example, when the keyboard pushes the list's bottom from 2000 to 1200 the list
            // is moved to its last message; a taller or unchanged layout keeps the current scroll.
            scrollToBottom()
        }
    }
    override fun onPanelStatus(isPanelShow: Boolean, height: Int) {
        // Stored as soon as the panel reports its state, while panelOpened only follows it once
        // the animation ends.
        panelShowing = isPanelShow
    }
    override fun onPause() {
        super.onPause()
        // options is the StorageHintDialog that a refused permission request shows, so it is
        // closed when the screen leaves the foreground.
        if (mediaPermissionHelper.options?.dialog?.isShowing == true) {
            mediaPermissionHelper.options?.dismiss()
        }
        // Close keyboard and release focus if keyboard is showing
        if (keyboardShowing) {
            (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
        }
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Typing the first character moves motionLayout to its end state, and clearing the field,
     * including the clear done after sending, moves it back to the start.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The current text length decides the state. Only an empty field runs transitionToStart.
        if ((s?.length ?: Constants.ZERO) > Constants.ZERO) {
            (binding?.motionLayout as MotionLayout?)?.transitionToEnd()
        } else {
            (binding?.motionLayout as MotionLayout?)?.transitionToStart()
        }
    }

    /**
     * key is treated as a Unicode code point and must be non-null; Character.toChars yields two
     * chars for code points above U+FFFF, so such emoji are appended as a surrogate pair.
     */
    override fun onEmojiSelected(key: Int?) {
        (binding?.inputField as EditText?)?.append(String(Character.toChars(key as Int)))
    }

    override fun onAction(view: View?, param: Any?) {
        val chatMedia = param as ChatMediaBean
    }

    /**
     * Called with relativePadding true after the media panel is opened by a granted permission;
     * the scroll is posted to run later on the UI thread instead of at once, and is skipped when
     * the fragment has no view.
     */
    override fun onPermissionResult(buttons: Int, relativePadding: Boolean) {
        if (relativePadding) {
            view?.post { scrollToBottom() }
        }
    }

    override fun onAnimation(height: Int) {

    }
    override fun onAnimationEnd() {
        // Records the panel state only once the panel animation has finished.
        panelOpened = panelShowing
    }
    override fun onAnimationStart() {

    }

    override fun onClick(v: View?) {
        // Every click returns early when allowClick refuses it, before any button is handled.
        if (allowClick().not()) {
            return
        }
        when (v?.id) {
            R.id.go_back -> {
                binding?.attachButton?.isSelected = false
                (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
                returnToMainActivity()
            }
            R.id.send_message -> {
                val message = (binding?.inputField as EditText?)?.text?.trim()
                // The text is trimmed first, so a field holding only spaces sends nothing.
                if (message.isNullOrBlank()) {
                    return
                }
                val entity = ChatVo(
                    chatUser!!,
                    Constants.TYPE_TEXT,
                    message.toString(),
                    Constants.RIGHT
                )
                // Message ids come from a counter in the ID_BUILDER preferences: a stored 41
                // yields id 42, and the first message ever gets LONG_ZERO plus ONE.
                val key = requireContext().getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
                val idCache = key.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO) + Constants.ONE
                // commit writes synchronously, so the incremented value is stored before the
                // entity is sent and the next send reads the new value.
                key.edit().putLong("CHAT_DETAIL_ID_KEY", idCache).commit()
                entity.id = idCache
                entity.logout = loggedOut

                (binding?.inputField as EditText?)?.text?.clear()
                // The send task is built on the main thread with requireContext and only its
                // execution moves to the IO dispatcher.
                chatViewModel?.run {
                    ChatSendLambda(this, entity, chatUser, requireContext()).let { task -> viewModelScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT) { task() } }
                }
            }
            R.id.more -> {
                (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
                // The friend record is read from friendStorage on the click's thread, and its
                // stored black flag overrides the one parsed from its JSON content.
                var info: UserFriendVo? = null
                chatViewModel?.run {
                    friendStorage.getByUserId(chatUser?.id)?.let { friend ->
                        info = JsonUtils.fromJson(friend.content, UserFriendVo::class.java).apply {
                            black = friend.black
                        }
                    }
                }

                // No stored friend record means a toast instead of the information screen.
                if (info == null) {
                    AppUtils.show(requireActivity(), R.string.deleted_friend)
                    return
                }
                info?.let {
                    val transaction = requireSupportFragmentManager().beginTransaction()
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    val fragment = InformationFragment().apply {
                        arguments = bundleOf("KEY_INFORMATION_USER" to info)
                    }
                    transaction.add(R.id.main_fragment_container, fragment, "INFORMATION_FRAGMENT")
                    transaction.addToBackStack("INFORMATION_FRAGMENT")
                    transaction.commit()
                }
            }
            R.id.emoji_expression -> {
                (binding?.keyboardPanel as KeyboardPanelLayout?)?.togglePanelView(R.id.emoji_box, ((binding?.keyboardRoot as KeyboardRootLayout?)?.isKeyboardShow)!!, binding?.inputField)
                // The attach button's selection is flipped to mirror the emoji panel toggle, and
                // focus is put back on the input field.
                val flag = (binding?.attachButton?.isSelected)!!.not()
                binding?.attachButton?.isSelected = flag
                binding?.inputField?.requestFocus()
            }
            R.id.photo_album -> {
                // Level 34 and up also asks for READ_MEDIA_VISUAL_USER_SELECTED for partial
                // access, level 33 asks for the split image and video permissions, and older
                // releases ask for READ_EXTERNAL_STORAGE.
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 34) {
                    mediaPermissionHelper.launcher?.launch(arrayOf("android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))
                } else if (sdkInt >= 33) {
                    mediaPermissionHelper.launcher?.launch(arrayOf("android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO"))
                } else {
                    mediaPermissionHelper.launcher?.launch(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
                }
                // Explain the media permission while SHOW_KEY stays set
                val mediaPreferences = mediaPermissionHelper.context!!.getSharedPreferences("MEDIA_HELPER", Context.MODE_PRIVATE)
                // launch only starts the request; the explanation dialog opens at once on top of
                // it whenever SHOW_KEY is true or has never been written. context and
                // fragmentManager are set in onViewCreated, which must run first.
                if (mediaPreferences.getBoolean("SHOW_KEY", true)) {
                    mediaPermissionHelper.listener?.setManual(mediaPermissionHelper.context!!.getString(R.string.media_explain))
                    mediaPermissionHelper.listener?.showManual(mediaPermissionHelper.fragmentManager!!)
                }
            }
        }
    }

    /**
     * Closes an open panel first; back navigation only proceeds when no panel is showing
     */
    override fun canGoBack(): Boolean {
        // An open panel is closed and both the attach and more buttons are deselected, so the back
        // press is consumed.
        if (panelShowing) {
            (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
            binding?.attachButton?.isSelected = false
            binding?.moreButton?.isSelected = false
            return false
        }
        return true
    }

    /**
     * Closes the keyboard, then pushes AddFriendFragment with the chat partner, sliding in over
     * the chat with an unnamed back stack entry.
     */
    fun openAddFriend() {
        if (allowClick().not()) {
            return
        }
        (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
        val addDetail = AddFriendFragment().apply {
            arguments = bundleOf("KEY_USER_OBJECT" to chatUser)
        }
        with(activity?.supportFragmentManager?.beginTransaction()) {
            this?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
            this?.add(R.id.main_fragment_container, addDetail, "ADD_FRIEND_FRAGMENT")
            this?.addToBackStack(null)
            this?.commit()
        }
    }

    /**
     * Open media resource using append id refer to saved media database
     */
    fun openMedia(view: View?, item: ChatVo?, position: Int?) {
        // Rapid repeat taps are filtered the same way as in onClick, and the keyboard is closed
        // before a viewer opens.
        if (allowClick().not()){
            return
        }
        (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
        when (view?.id) {
            R.id.media_video -> {
                val media = item?.media?.let { bean ->
                    if (bean.type != Constants.TYPE_MEDIA_IMAGE) ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bean.id)
                    else ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id)
                }
                val photoUri = MediaDto(media, item?.thumbnailUrl, item?.url, item?.width, item?.height, item?.duration)
                val videoDialog = VideoPlayerDialog().apply {
                    this.media = photoUri
                    this.transitionId = position
                    this.sharedElementEnterTransition = view?.transitionName
                }
                videoDialog.showVideo(requireSupportFragmentManager())
            }
            // Same URI rule as the video branch; the photo dialog gets the adapter position as its
            // position and the view's transition name for the shared element.
            R.id.image -> {
                val media = item?.media?.let { bean ->
                    if (bean.type != Constants.TYPE_MEDIA_IMAGE) ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bean.id)
                    else ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id)
                }
                val photoUri = MediaDto(media, item?.thumbnailUrl, item?.url, item?.width, item?.height)
                val photoDialog = PhotoDialog().apply {
                    this.media = photoUri
                    this.position = position
                    this.sharedElementEnterTransition = view?.transitionName
                }
                photoDialog.showOnce(requireSupportFragmentManager())
            }
        }
    }

    /**
     * Call when need to make chat list scroll to bottom
     */
    fun scrollToBottom() {
        // The whole content height is used as the distance, which is at least what remains below;
        // LinearLayoutManager stops the scroll at the end, so the list lands on its last item.
        val range = (binding?.chatList as ChatRecyclerView?)?.computeVerticalScrollRange()
        binding?.chatList?.scrollBy(0, range!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter reads images and avatars through the activity-scoped caches and reports
        // clicks and data requests back to this fragment.
        chatAdapter = ChatAdapter().apply {
            messages = LinkedList()
            mediaCache = sharedViewModel
            avatarCache = listViewModel
            currentUser = chatUser
            messageCallback = this@ChatDetailFragment
            dataFetcher = this@ChatDetailFragment
        }
        layoutManager = LinearLayoutManager(context)
        (binding?.chatList as ChatRecyclerView?)?.itemAnimator = null
        (binding?.chatList as ChatRecyclerView?)?.adapter = chatAdapter
        (binding?.chatList as ChatRecyclerView?)?.layoutManager = layoutManager
        (binding?.chatList as ChatRecyclerView?)?.setOnClickMonkListener(this)
        binding?.chatList?.addOnLayoutChangeListener(this)
        // ListFragment is a scroll listener given the layout manager and originTotal; it is kept
        // in scrollListener so onDestroy can remove it from the list.
        scrollListener = ListFragment(this, layoutManager, originTotal).apply {
            (binding?.chatList as ChatRecyclerView?)?.addOnScrollListener(this)
        }

        chatViewModel?.apply {
            // One ChatListCallback per stream, told apart by the codes 0 for status, 1 for media
            // and 2 for chat updates, each bound to the view's lifecycle.
            this.statusLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ChatListCallback(this@ChatDetailFragment, 0)))
            this.mediaLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ChatListCallback(this@ChatDetailFragment, 1)))
            this.chatUpdateLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ChatListCallback(this@ChatDetailFragment, 2)))
        }

        // Reading the socket fails early when it has not been initialised
        context?.let { AppUtils.socket }

        // These holder fields are read by the photo album click and by onPermissionResult, so they
        // must be set before either runs.
        mediaPermissionHelper.fragmentManager = requireActivity().supportFragmentManager
        mediaPermissionHelper.context = requireActivity().applicationContext
        mediaPermissionHelper.listener = ManualDialog()
        mediaPermissionHelper.options = StorageHintDialog()
        // registerForActivityResult is called here, before the fragment is started, and each
        // result is handed to onPermissionResult with this fragment and the grant map.
        mediaPermissionHelper.launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            mediaPermissionHelper.onPermissionResult(this, result)
        }
        messageSender?.mediaListener = this@ChatDetailFragment
        mediaPermissionHelper.host = this@ChatDetailFragment

        val drawable = resources.getIntArray(R.array.emoji_array).toTypedArray()
        emojiAdapter = EmojiAdapter(drawable, context)
        // Each media cell is a quarter of the screen width minus the item margin, less one dp:
        // width 1080, margin 40 and density 3 give 1040 floorDiv 4 minus 3, that is 257 pixels.
        mediaAdapter = ChatMediaAdapter().apply {
            context = this@ChatDetailFragment.context
            val margin = context?.resources?.getDimension(R.dimen.chat_media_item_margin)
            val scale = context?.resources?.displayMetrics?.density
            thumbnailSize = context?.resources?.displayMetrics?.let { metrics ->
                (metrics.widthPixels - margin!!.toInt()).floorDiv(4) - (1 * scale!!).toInt()
            }
        }

        emojiAdapter?.emojiClickListener = this@ChatDetailFragment
        mediaAdapter?.itemClickCallback = this@ChatDetailFragment
        binding?.subtitleText?.text = chatUser?.nickname
        binding?.titleText?.setOnClickListener(this@ChatDetailFragment)
        binding?.voiceButton?.setOnClickListener(this@ChatDetailFragment)
        binding?.extraButton?.setOnClickListener(this@ChatDetailFragment)
        binding?.moreButton?.setOnClickListener(this@ChatDetailFragment)
        binding?.attachButton?.setOnClickListener(this@ChatDetailFragment)
        (binding?.inputField as EditText?)?.addTextChangedListener(this@ChatDetailFragment)
        (binding?.actionPanel as RecyclerView?)?.layoutManager = GridLayoutManager(context, 7)
        (binding?.actionPanel as RecyclerView?)?.adapter = emojiAdapter
        (binding?.listView as RecyclerView?)?.layoutManager = GridLayoutManager(context, 4)
        (binding?.listView as RecyclerView?)?.adapter = mediaAdapter

        (binding?.keyboardPanel as KeyboardPanelLayout?)?.setOnPanelStatusListener(this@ChatDetailFragment)
        (binding?.keyboardPanel as KeyboardPanelLayout?)?.setOnAnimationListener(this@ChatDetailFragment)
        (binding?.keyboardRoot as KeyboardRootLayout?)?.setOnKeyboardStatusListener(this@ChatDetailFragment)

        // The extra button is hidden only for a partner whose profile equals Constants.ONE.
        if (chatUser != null && chatUser?.profile == Constants.ONE) {
            binding?.extraButton?.visibility = View.GONE
        }
        (sessionViewModel?.mediaData?.value as LiveData<List<ChatMediaBean>>?)?.observe(viewLifecycleOwner, LiveDataObserver { list ->
            list?.let { mediaAdapter?.setData(it) }
        })
    }
}

/**
 * Answer to the photo album's media permission request. As in PublishFragment, a grant opens the
 * media grid in the keyboard panel, flips the album button's selection and tells the host; a
 * refusal shows the storage hint, which onPause closes again.
 */
private fun PickerLaunchHolder.onPermissionResult(fragment: ChatDetailFragment, result: Map<String, Boolean>) {
    // A single granted entry counts as a grant, so a partial answer on newer releases still opens
    // the media grid.
    if (result.values.any { it }) {
        fragment.binding?.run {
            (keyboardPanel as KeyboardPanelLayout?)?.togglePanelView(R.id.media_box, true, inputField, false)
            // The more button's selection is flipped rather than set, to follow the panel toggle.
            moreButton.isSelected = !moreButton.isSelected
        }
        (host ?: fragment).onPermissionResult(Constants.ZERO, true)
    } else {
        // On refusal the storage hint is shown only when a fragment manager has been set on the
        // holder.
        fragmentManager?.let { options?.showDialog(it) }
    }
}
