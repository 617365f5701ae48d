/*
 * Lists talk messages with paging, praise toggles, comments, media viewers and a delete action.
 * onCreate sets up the view models and the adapter, and onCreateView binds the views by hand.
 * onViewCreated wires the listeners, observes load, refresh and error LiveData through callback
 * classes and starts the first load. Loads run TalkListLoader off the main thread and can be
 * retried from the empty or fail states or from a checked change. Deletion is a two-step flow: a
 * row's more button records selectedTalk and opens moreMenu, whose action then removes that
 * message.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.TalkMessageVo
import app.base.BaseFragment
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import app.talk.DiscussFragment
import app.talk.PagingScrollListener
import app.talk.PhotoInnerDialog
import app.talk.VideoDialogFragment
import app.databinding.EmptyFailStateBinding
import app.databinding.RecyclerPanelBinding
import app.feed2.TalkMessageAdapter
import app.feed3.TalkPraiseViewModel
import app.city.TalkMessageViewModel as TalkRefreshViewModel
import app.user.task.TalkMessageViewModel
import app.user.task.TalkListLoader
import app.imagecache.CacheViewModel
import app.dialog.MoreTalkDialog
import app.chat.socket.LiveDataObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TalkFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    MoreActionListener, ItemClickListener2 {

    var binding: RecyclerPanelBinding? = null
    var loadFailBinding: EmptyFailStateBinding? = null
    var emptyBinding: EmptyFailStateBinding? = null
    var talkAdapter: TalkMessageAdapter? = null

    var refViewModel: TalkRefreshViewModel? = null
    var praiseViewModel: TalkPraiseViewModel? = null
    var talkViewModel: TalkMessageViewModel? = null
    var cacheViewModel: CacheViewModel? = null
    /**
     * Added to the list in onViewCreated and removed again in onDestroy.
     */
    val scrollListener = PagingScrollListener(this, 2)


    /**
     * Dispatches on the id of the child view that was tapped. position is the adapter row, and the
     * item may be null.
     */
    override fun onItemClick(view: View, position: Int, item: Any?) {
        val talkMessage = item as TalkMessageVo?

        when (view.id){
            R.id.more -> {
                moreMenu?.talkMessage = talkMessage
                moreMenu?.showDialog(parentFragmentManager)
                // Remembered for onAction, which deletes this message rather than the item it
                // is passed.
                selectedTalk = talkMessage
            }

            R.id.comment_region -> {
                if (allowClick()){
                    // allowClick gates repeated taps. The discussion page is added above this
                    // fragment with a back stack entry, so Back returns here.
                    val discussFragment: Fragment = DiscussFragment()
                    discussFragment.arguments = bundleOf("KEY_TALK_OBJECT" to talkMessage)

                    val fm = activity?.supportFragmentManager
                    fm?.beginTransaction()?.run {
                        setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        add(R.id.main_fragment_container, discussFragment, "DISCUSS_FRAGMENT")
                        addToBackStack("DISCUSS_FRAGMENT")
                        commit()
                    }
                }
            }

            R.id.media_region -> {
                // The dialog gets the row's whole media list and the row position, and the tapped
                // view's transition name drives the shared-element animation.
                val videoDialog = VideoDialogFragment()

                videoDialog.mediaList = talkMessage?.mediumList
                videoDialog.position = position
                videoDialog.setSharedElementEnterTransition(view.transitionName)
                videoDialog.showVideoDialog(requireSupportFragmentManager())
            }

            R.id.thumbnail_zero, R.id.thumbnail_one, R.id.thumbnail_two, R.id.thumbnail_three -> {
                val photoDialog = PhotoInnerDialog()

                photoDialog.photos = talkMessage?.mediumList
                photoDialog.position = position
                // The thumbnail's tag must be an Int or this cast throws. It becomes
                // currentPosition, while position keeps the adapter row.
                photoDialog.currentPosition = view.tag as Int
                photoDialog.setSharedElementEnterTransition(view.transitionName)
                photoDialog.showOnce(requireSupportFragmentManager())
            }

            R.id.praise_region -> {
                // The praise button is disabled before the request, and the callback receives this
                // view together with the message and its row.
                view.isEnabled = false

                talkMessage?.let {
                    // The current praise flag picks the request: a praised message is un-praised,
                    // otherwise it is praised.
                    if (it.praise) {
                        praiseViewModel?.cancelPraise(it,
                            CancelPraiseCallback(view, it, this, position))
                    } else {
                        praiseViewModel?.praise(it,
                            PraiseCallback(view, it, this, position))
                    }
                }
            }
        }
    }

    var moreMenu: MoreTalkDialog? = null
    var selectedTalk: TalkMessageVo? = null

    override fun onAction(operate: View?, item: Any?) {
        val talkMessage = item as TalkMessageVo

        when (operate?.id) {
            // Only the remove action is handled and other ids are ignored. DeleteMediaCallback
            // receives the result of updateMessage.
            R.id.more_remove -> refViewModel?.updateMessage(selectedTalk, DeleteMediaCallback(this))
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The checked state is mirrored into the selected state, and every toggle triggers a full
        // reload.
        buttonView?.isSelected = isChecked
        loadTalks()
    }

    override fun onClick(view: View?) {
        if (allowClick()){

            when(view?.id){
                // Both retry buttons reload the list and fade the content panel back in.
                R.id.fail_knock, R.id.empty_knock -> {
                    loadTalks()
                    val yoPlayDown = YoYo.with(Techniques.FadeIn)
                    yoPlayDown.playOn(binding?.contentPanel)
                }

                R.id.go_back -> {
                    returnToMainActivity()
                }
            }
        }
    }

    /**
     * 生命周期管理	方法开启
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu is created once per fragment instance and reused for every row's more button.
        moreMenu = MoreTalkDialog()
        cacheViewModel = ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)
        refViewModel = ViewModelProvider(requireActivity()).get(TalkRefreshViewModel::class.java)
        // The praise and message view models are scoped to this fragment and cleared with it. The
        // cache and refresh view models are scoped to the activity and shared.
        praiseViewModel = ViewModelProvider(this).get(TalkPraiseViewModel::class.java)
        talkViewModel = ViewModelProvider(this).get(TalkMessageViewModel::class.java)

        // apply sets the listener on the adapter, and this@TalkFragment names the fragment, not
        // the adapter.
        talkAdapter = TalkMessageAdapter(cacheViewModel).apply { clickListener = this@TalkFragment }
        moreMenu?.listener = this

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_talk, container, false)
        // Uses the same missing-id pattern as the friend list: missingId always holds the view
        // being looked up, so the exception reports the first absent one.
        var missingId = R.id.dynamic_content
        val contentPanel = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.dynamic_content)
        if (contentPanel != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.talk_recycler_view
                val listView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.talk_recycler_view)
                if (listView != null) {
                    missingId = R.id.tv_title_name
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                        val rootRow = view as LinearLayout
                        binding = RecyclerPanelBinding(rootRow, contentPanel, goBack, listView)
                        // The fail and empty state bindings are both bound from the same root row.
                        loadFailBinding = EmptyFailStateBinding.bindFail(rootRow)
                        emptyBinding = EmptyFailStateBinding.bindEmpty(binding!!.rootRow)

                        return binding?.rootRow
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun onDestroy() {
        super.onDestroy()
        // A fresh LiveData means nothing posted to the old one reaches later observers.
        talkViewModel?.messagesLiveData = MutableLiveData()
        binding?.listView?.removeOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyBinding?.describeView?.setText(R.string.talk_empty)
        loadFailBinding?.describeView?.setText(R.string.talk_load_fail)
        binding?.iconView?.setOnClickListener(this)
        loadFailBinding?.knockView?.setOnClickListener(this)
        emptyBinding?.knockView?.setOnClickListener(this)

        // No item animator, so praise updates and page appends redraw rows without the default
        // change animations.
        binding?.listView?.itemAnimator = null
        binding?.listView?.adapter = talkAdapter
        binding?.listView?.addOnScrollListener(scrollListener)

        // All three observers stop with the view. Load results go to TalkLoadCallback, refresh
        // results to TalkRefreshCallback, and refresh errors to ChatListCallback in mode 0.
        talkViewModel?.messagesLiveData?.observe(viewLifecycleOwner, LiveDataObserver(19, TalkLoadCallback(this)))
        refViewModel?.messageLiveData?.observe(viewLifecycleOwner, LiveDataObserver(19, TalkRefreshCallback(this)))
        refViewModel?.errorLiveData?.observe(viewLifecycleOwner, LiveDataObserver(19, ChatListCallback(this, 0)))

        // Runs on every view creation, so coming back from the back stack reloads the list.
        loadTalks()
    }

    /**
     * Does nothing while talkViewModel is null. Each call starts its own coroutine on
     * Dispatchers.IO in the view model's scope, so a load keeps running past the view until the
     * fragment-scoped view model is cleared. The loader's results go to ChatListCallback in mode
     * 1.
     */
    fun loadTalks() {
        talkViewModel?.let { viewModel ->
            val callback = ChatListCallback(this, 1)
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                TalkListLoader(viewModel, callback).execute()
            }
        }
    }
}
