/*
 * Shows a chat list tab: a RecyclerView of RowVo rows fed by ChatViewModel LiveData. Tapping a row
 * opens the chat detail screen, long-pressing opens a menu that can delete that user's chat, and
 * the search icon opens friend search. The view models come from the activity in onCreate,
 * onCreateView builds the binding, and onViewCreated wires listeners and observers to the view's
 * lifecycle. Each chat list emission both posts a message to the main-looper handler and reaches
 * the adapter through ResultHandler.
 */
package app.callback

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.ChatViewModel
import app.chat.DeleteUserChatJob
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.chat3.ChatRowsAdapter
import app.databinding.MediaItemBinding
import app.dialog.TabChatItemDialog
import app.imagecache.CacheViewModel
import app.listener.ChatMenuClickListener
import app.listener.ItemClickListener2
import app.listener.OnItemLongClickListener
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.Constants.Companion.BALANCE_CODE
import com.telratia.koalas.bean.chat.RowVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatTabFragment : BaseFragment(), ItemClickListener2, OnItemLongClickListener,
    ChatMenuClickListener, View.OnClickListener {
    /**
     * Set in onCreateView only after every required view is found, so it stays null before then.
     */
    var binding: MediaItemBinding? = null
    private var viewModel: ChatViewModel? = null
    private var sharedViewModel: CacheViewModel? = null
    /**
     * Created once per fragment instance in onCreate and reattached to each new RecyclerView in
     * onViewCreated.
     */
    var adapter: ChatRowsAdapter? = null
    /**
     * Holds the long-pressed row between opening the dialog and the menu click that acts on it.
     */
    private var selectedRow: RowVo? = null
    /**
     * A single dialog reused for every long press; its listener is this fragment, set in
     * onViewCreated.
     */
    private val rowMenu = TabChatItemDialog()

    /**
     * Receives the message codes posted by the LiveData observers, on the main thread.
     */
    private val handler = MotionHandler(
        this, Looper.getMainLooper()
    )


    /**
     * The row count is read on the IO dispatcher, then the transaction is built back in
     * lifecycleScope; originTotal is null when viewModel or its storage is null, and it goes into
     * the bundle anyway.
     */
    override fun onItemClick(v: View, position: Int, data: Any?) {
        val vo = data as RowVo?
        if (allowClick()) {
            lifecycleScope.launch {
                val originTotal = withContext(Dispatchers.IO) {
                    viewModel?.chatDetailStorage?.getCountByUserId(vo?.user?.id)
                }
                val bundle = bundleOf(
                    "KEY_CHAT_DETAIL_USER" to vo?.user,
                    "KEY_CHAT_DETAIL_ORIGIN_TOTAL" to originTotal
                )
                val fragment = ChatDetailFragment()
                fragment.arguments = bundle
                // add rather than replace keeps this tab beneath the detail, and the back-stack
                // entry lets Back remove the detail.
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    // The four animations are enter, exit, pop-enter and pop-exit, so Back slides
                    // the reverse way.
                    setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_left_in,
                        R.anim.slide_right_out,
                    )
                    add(R.id.main_fragment_container, fragment, "CHAT_DETAIL_FRAGMENT")
                    addToBackStack("CHAT_DETAIL_FRAGMENT")
                    commit()
                }
            }
        }
    }

    /**
     * The user is read at click time from selectedRow; the job runs in viewModelScope on IO, so it
     * is not cancelled when this fragment's view goes away.
     */
    override fun onMenuClick(view: View?) {
        if (view?.id == R.id.delete_chat_record) {
            viewModel?.apply {
                val user = selectedRow?.user
                viewModelScope.launch(Dispatchers.IO) {
                    DeleteUserChatJob(this@apply, user).run()
                }
            }
        }
    }

    /**
     * The row must be stored before the dialog shows, because onMenuClick reads it later.
     */
    override fun onItemLongClick(v: View, position: Int, data: Any?) {
        val vo = data as RowVo?
        selectedRow = vo
        rowMenu.showDialog(parentFragmentManager)

    }

    /**
     * Acts only on the view whose id is friend_search, opening search with the same slide
     * animations and back-stack handling as chat detail.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.friend_search){
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out,
                )
                val fragment = SearchFriendFragment()
                add(R.id.main_fragment_container, fragment, "SEARCH_FRIEND_FRAGMENT")
                addToBackStack("SEARCH_FRIEND_FRAGMENT")
                commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both providers use the activity as owner, so other fragments of the same activity get
        // these same instances.
        sharedViewModel = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
        viewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        adapter = ChatRowsAdapter(sharedViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_tab_chat, container, false)
        // Look up the layout's views; the id of the first missing one is reported
        var missingId = R.id.chat_rows
        val chatRows = ViewBindings.findChildViewById<RecyclerView>(view, R.id.chat_rows)
        if (chatRows != null) {
            missingId = R.id.chat_title
            if (ViewBindings.findChildViewById<TextView>(view, R.id.chat_title) != null) {
                missingId = R.id.friend_search
                val friendSearch = ViewBindings.findChildViewById<ImageView>(view, R.id.friend_search)
                if (friendSearch != null) {
                    missingId = R.id.outer_fail
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.outer_fail) != null) {
                        missingId = R.id.outer_fail_region
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.outer_fail_region) != null) {
                            missingId = R.id.outer_fail_text
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.outer_fail_text) != null) {
                                missingId = R.id.tab_chat_content
                                val content =
                                    ViewBindings.findChildViewById<MotionLayout>(view, R.id.tab_chat_content)
                                if (content != null) {
                                    // The root must be a LinearLayout; chat_title and the
                                    // outer_fail views are checked for but not kept in the
                                    // binding.
                                    binding = MediaItemBinding(view as LinearLayout, chatRows, friendSearch, content, 10)
                                    return view
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails; missingId names the first failing one, e.g. a missing
        // outer_fail_region gives that id even if later views also lack.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This fragment becomes the click listener of contentView.
        binding?.contentView?.run {
            setOnClickListener(this@ChatTabFragment)
        }
        adapter?.callback = this
        adapter?.rowListener = this
        rowMenu.listener = this
        (binding?.imageView as RecyclerView?)?.itemAnimator = null
        (binding?.imageView as RecyclerView?)?.adapter = adapter
        // Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and not
        // doubled when it is recreated.
        viewModel?.apply {
            chatListLiveData?.observe(viewLifecycleOwner, LiveDataObserver {
                handler.sendEmptyMessage(BALANCE_CODE)
            })
            // The rows themselves reach the adapter through ResultHandler's chat-list branch.
            chatListLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this@ChatTabFragment, 9)))
            // A true value posts Constants.ONE and a false one posts Constants.TWO.
            appHelper?.observe(viewLifecycleOwner, LiveDataObserver{
                if (it){
                    handler.sendEmptyMessage(Constants.ONE)
                }else{
                    handler.sendEmptyMessage(Constants.TWO)
                }
            })
        }
    }
}
