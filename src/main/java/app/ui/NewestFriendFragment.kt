/*
 * Shows a list of friend entries backed by FriendAdapter, with an empty-state panel that is
 * visible and the list hidden when the view is first built. onCreate fetches view models and
 * builds the adapter, onCreateView binds the layout by hand, and onViewCreated wires the click
 * listeners and starts observing knockViewModel.lazyValue through a ResultHandler. Tapping an
 * entry either accepts it through addFriendCoroutine on the IO dispatcher or opens SoloFragment
 * for that entry's user. A long press opens a FloatMenuPopup beside the last touch point, placed
 * so it fits on screen, and its item clicks go to FriendDeleteMenuListener.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.ChatViewModel
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.city.TomoViewModel
import app.databinding.EmptyFailStateBinding
import app.databinding.RecyclerPanelBinding
import app.feed2.FriendAdapter
import app.imagecache.CacheViewModel
import app.imagecache.NewestCacheViewModel
import app.listener.ItemClickListener2
import app.listener.OnItemLongClickListener
import app.talk.SoloFragment
import app.user.task.FriendViewModel
import app.user.task.NewestFriendViewModel
import app.user.task.addFriendCoroutine
import app.util.JsonUtils
import app.util.ToastUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.NewestFriendVo
import com.telratia.koalas.bean.user.UserVo
import floatmenu.FloatMenuPopup
import floatmenu.PopupAnimStyle
import io.socket.client.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own click, item-click and long-click listener; onViewCreated registers it on the
 * back icon, the empty-state button and the adapter.
 */
class NewestFriendFragment : BaseFragment(), View.OnClickListener,
    ItemClickListener2, OnItemLongClickListener {

    /**
     * Set in onViewCreated, and only while a Context is attached; stays null otherwise.
     */
    var socket: Socket? = null
    var adapter: FriendAdapter? = null

    /**
     * Assigned in onCreate before the adapter that depends on it is built, so it must not be read
     * before onCreate runs.
     */
    lateinit var friendViewModel: NewestCacheViewModel
    var focusViewModel: CacheViewModel? = null
    /**
     * Supplies lazyValue, observed in onViewCreated, and refreshFriends(), called from the
     * empty-state button.
     */
    var knockViewModel: NewestFriendViewModel? = null
    /**
     * Receiver of addFriendCoroutine when an entry is accepted.
     */
    var acceptViewModel: FriendViewModel? = null
    var vipViewModel: ChatViewModel? = null
    var tomoViewModel: TomoViewModel? = null

    /**
     * Assigned in onCreateView and null until then, which is why every use goes through a safe
     * call.
     */
    var binding: RecyclerPanelBinding? = null

    var emptyBinding: EmptyFailStateBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view model comes from the activity's store, so these instances outlive this
        // fragment and are the same ones other fragments of the activity get.
        friendViewModel = ViewModelProvider(requireActivity()).get(NewestCacheViewModel::class.java)
        focusViewModel = ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)
        knockViewModel = ViewModelProvider(requireActivity()).get(NewestFriendViewModel::class.java)
        acceptViewModel = ViewModelProvider(requireActivity()).get(FriendViewModel::class.java)
        vipViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        tomoViewModel = ViewModelProvider(requireActivity()).get(TomoViewModel::class.java)
        // Because it is created in onCreate, one adapter instance is reused if the view is
        // destroyed and rebuilt.
        adapter = FriendAdapter(friendViewModel)
    }

    override fun onClick(v: View?) {
        // One throttle covers both buttons; a rejected click does nothing.
        if (!allowClick()) {
            return
        }
        when (v?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.empty_knock -> {
                // Requests fresh data, then fades the content panel in.
                knockViewModel?.refreshFriends()
                val yoYo = YoYo.with(Techniques.FadeIn)
                yoYo.playOn(binding?.contentPanel)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_newest_friend, container, false)
        // missingId is advanced before each lookup, so the exception below names the first
        // required view not found, e.g. go_back when the content panel and list exist but the icon
        // does not.
        var missingId = R.id.be_focused_content
        val contentPanel = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.be_focused_content)
        if (contentPanel != null) {
            missingId = R.id.be_focused_recycler_view
            val listView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.be_focused_recycler_view)
            if (listView != null) {
                missingId = R.id.go_back
                val iconView = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
                if (iconView != null) {
                    missingId = R.id.tv_title_name
                    // The title view is only checked for presence; no reference to it is kept.
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                        // The layout root must be a LinearLayout, otherwise this cast throws
                        // ClassCastException.
                        val rootRow = view as LinearLayout
                        binding = RecyclerPanelBinding(rootRow, contentPanel, listView, iconView, 2)
                        emptyBinding = EmptyFailStateBinding.bindEmpty(rootRow)
                        return binding?.rootRow
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ToastUtils.socket is read only while a Context is attached; with none, socket is set to
        // null.
        socket = context?.let {
            ToastUtils.socket
        }
        emptyBinding?.describeView?.setText(R.string.newest_friend_empty)
        binding?.iconView?.setOnClickListener(this)
        emptyBinding?.knockView?.setOnClickListener(this)
        adapter?.clickListener = this
        adapter?.longClickListener = this
        // Clearing the item animator turns off RecyclerView's default change animations for this
        // list.
        binding?.listView?.itemAnimator = null
        binding?.listView?.adapter = adapter
        // Starts in the empty state: the placeholder shows and the list is hidden.
        emptyBinding?.regionLayout?.visibility = View.VISIBLE
        binding?.listView?.visibility = View.GONE
        knockViewModel?.lazyValue?.run {
            // Observing with viewLifecycleOwner ties the subscription to the view, so it is
            // removed when the view is destroyed and not stacked up when the view is rebuilt.
            observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this@NewestFriendFragment, 20)))
        }
    }

    override fun onItemClick(itemView: View, position: Int, item: Any?) {
        // The cast runs before the throttle check, so an item of another type throws even when the
        // click would be ignored.
        val newestFriendVo = item as NewestFriendVo?
        if (!allowClick()) {
            return
        }
        when (itemView.id) {
            R.id.accept -> {
                // The current user is read from stored JSON on the calling thread; if nothing is
                // stored, null is passed on as the current user.
                val sp = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                val userValue = sp.getString("USER_KEY", null)
                var currentUser: UserVo? = null
                if (userValue != null) {
                    currentUser = JsonUtils.fromJson(userValue, UserVo::class.java)
                }
                // Runs in the view model's scope on the IO dispatcher, so the request is not tied
                // to this fragment's view; the lambda starts only if acceptViewModel was non-null.
                acceptViewModel?.viewModelScope?.launch(Dispatchers.IO) {
                    acceptViewModel!!.addFriendCoroutine(currentUser, newestFriendVo?.user, AcceptFriendCallback(this@NewestFriendFragment, newestFriendVo, currentUser))
                }
            }
            R.id.be_focused_item -> {
                val itemFragment = SoloFragment()
                // bundleOf accepts only values a Bundle can hold, so the user object must be such
                // a type.
                val args = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to newestFriendVo?.user)
                itemFragment.arguments = args
                val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
                // Enter, exit, pop-enter and pop-exit animations, in that order.
                fragmentTransaction?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out)
                // add keeps this fragment beneath the new one, and the back-stack entry lets Back
                // remove SoloFragment and return here.
                fragmentTransaction?.add(R.id.main_fragment_container, itemFragment, "PERSONAL_DYNAMIC_FRAGMENT")
                fragmentTransaction?.addToBackStack("PERSONAL_DYNAMIC_FRAGMENT")
                fragmentTransaction?.commit()
            }
        }
    }

    /**
     * Unlike onItemClick, long presses are not throttled by allowClick().
     */
    override fun onItemLongClick(itemView: View, position: Int, item: Any?) {
        val newestFriendVo = item as NewestFriendVo?
        when (itemView.id) {
            R.id.be_focused_item, R.id.portrait -> {
                // The host activity must be MainActivity; its last touch point anchors the popup.
                val pointer = (requireActivity() as MainActivity).lastTouchPoint
                val menuPopup = FloatMenuPopup(context!!)
                // 100 dp in pixels, e.g. a density of 2.75 gives 275 px.
                val pixels = (context?.resources?.displayMetrics?.density!! * 100).toInt()
                menuPopup.setWidth(pixels)
                menuPopup.width = pixels
                val menu = menuPopup.menuBuilder
                if (menu is MenuBuilder) {
                    // Lets the menu items show their icons.
                    menu.setOptionalIconsVisible(true)
                }
                MenuInflater(menuPopup.context).inflate(R.menu.newest_friend_menu, menu)
                menuPopup.itemClickListener = FriendDeleteMenuListener(this, newestFriendVo)
                val x = pointer.x
                val y = pointer.y
                if (!menuPopup.isShowing) {
                    if (menu.hasVisibleItems()) {
                        val count = menu.size()
                        val visibleItems = menuPopup.items
                        // Only visible menu items are copied into the popup's list before its
                        // adapter is refreshed; with none visible, nothing is shown.
                        visibleItems.clear()
                        for (i in 0 until count) {
                            val item2 = menu.getItem(i)
                            if (item2.isVisible) {
                                visibleItems.add(item2)
                            }
                        }
                        menuPopup.adapter?.notifyDataSetChanged()
                        // item height is in dp, converted to pixels below
                        val height = visibleItems.size * menuPopup.itemHeight
                        // E.g. 3 visible items at an itemHeight of 48 give 144 dp, which at
                        // density 2.0 is 288 px.
                        val pxHeight = (height * menuPopup.context.resources.displayMetrics.density).toInt()
                        // Touches at or left of the horizontal middle open the menu to their
                        // right; the others open it to their left, shifted by the popup width plus
                        // margin.
                        val midScreen = (menuPopup.displayMetrics!!.widthPixels / 2).toInt()
                        val margin = menuPopup.margin
                        val gravity = menuPopup.gravity
                        if (x <= midScreen) {
                            // 左边显示
                            if (pxHeight + y < menuPopup.displayMetrics!!.heightPixels) {
                                // 向下
                                menuPopup.setAnimationStyle(PopupAnimStyle.top_for_left)
                                // Opens downward from the touch when the full height fits, e.g. y
                                // 1500 plus 288 is under a 2000 px screen height.
                                menuPopup.showAtLocation(itemView, gravity, x + margin, y)
                            } else {
                                // 向上
                                menuPopup.setAnimationStyle(PopupAnimStyle.bottom_for_left)
                                // Otherwise it opens upward with its bottom at the touch: y 1800
                                // and 288 px give a top of 1512.
                                menuPopup.showAtLocation(itemView, gravity, x + margin, y - pxHeight)
                            }
                        } else {
                            // 右边显示
                            if (pxHeight + y < menuPopup.displayMetrics!!.heightPixels) {
                                // 向下
                                menuPopup.setAnimationStyle(PopupAnimStyle.top_for_right)
                                // The right edge sits margin pixels left of the touch: x 900,
                                // width 275 and margin 10 give a left edge at 615.
                                menuPopup.showAtLocation(itemView, gravity, x - menuPopup.width - margin, y)
                            } else {
                                // 向上
                                menuPopup.setAnimationStyle(PopupAnimStyle.bottom_for_right)
                                menuPopup.showAtLocation(itemView, gravity, x - menuPopup.width - margin, y - pxHeight)
                            }
                        }
                    }
                }
            }
        }
    }
}
