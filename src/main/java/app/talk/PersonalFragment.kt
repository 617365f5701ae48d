/*
 * Shows one user's profile page from the UserFriendVo passed in the arguments. onCreate reads that
 * user and the "new friend" flag and gets three view models; onCreateView inflates the layout and
 * packs the required views into a ListItemBinding2; onViewCreated then wires clicks, starts the
 * user-code query and the portrait load, and sets which regions are visible. Both async results
 * come back through UserCodeHandler instances, told apart by their second argument. onClick either
 * stacks another fragment over this one in main_fragment_container, opens the chat on an IO
 * coroutine, or returns to the main activity.
 */
package app.talk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import app.base.BaseFragment
import app.chat.ChatViewModel
import app.chat.socket.LiveDataObserver
import app.databinding.ListItemBinding2
import app.imagecache.CacheViewModel
import app.user.task.FriendCodeViewModel
import app.user.task.UserCodeQueryTask

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserFriendVo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import coil.load

/**
 * 个人主页 页面
 */
class PersonalFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onCreateView; every use goes through ?. so a call made before the view exists does
     * nothing.
     */
    var binding: ListItemBinding2? = null
    var mainViewModel: ChatViewModel? = null
    var imageCache: CacheViewModel? = null
    /**
     * Scoped to this fragment, unlike mainViewModel and imageCache, which are shared with every
     * fragment of the same activity.
     */
    var personalViewModel: FriendCodeViewModel? = null
    /**
     * Read from the "KEY_PERSONAL_USER" argument; when it or its user is null, onViewCreated only
     * wires the click listeners and shows no data.
     */
    var userFriend: UserFriendVo? = null
    /**
     * True shows the add-friend button (titleView) and hides the send-chat region; false does the
     * reverse.
     */
    var isNewUser = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userFriend = takeParcelableArgument(
            "KEY_PERSONAL_USER",
            UserFriendVo::class.java
        ) as UserFriendVo?
        // 是否是新好友（决定显示添加好友按钮还是发消息按钮）
        val tempNew = savedInstanceState?.getBoolean("KEY_PERSONAL_USER_NEW")
            ?: arguments?.getBoolean("KEY_PERSONAL_USER_NEW", false)
        // The arguments bundle survives fragment recreation, so the flag is removed after reading.
        // A recreated fragment reads it back from the saved instance state instead.
        arguments?.remove("KEY_PERSONAL_USER_NEW")
        // tempNew is null when neither bundle holds the key, and == true maps that null to false.
        isNewUser = tempNew == true
        mainViewModel = ViewModelProvider(requireActivity())[ChatViewModel::class.java]
        personalViewModel = ViewModelProvider(this)[FriendCodeViewModel::class.java]
        // Because the cache is activity-scoped, portraits loaded here stay available after this
        // fragment is gone.
        imageCache = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Needed because onCreate removes the flag from the arguments, so after recreation this
        // saved value is the only copy.
        outState.putBoolean("KEY_PERSONAL_USER_NEW", isNewUser)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_personal, container, false)
        // A missing view throws at once, naming the resource ID, so a layout change fails here and
        // not later at first use.
        val titleView: TextView = ViewBindings.findChildViewById(root, R.id.ask_add_friend)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.ask_add_friend
        )}")
        val codeView: TextView = ViewBindings.findChildViewById(root, R.id.code)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.code
        )}")
        val badgeLayout: RelativeLayout = ViewBindings.findChildViewById(root, R.id.dynamic_region)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.dynamic_region
        )}")
        val imageView: ImageView = ViewBindings.findChildViewById(root, R.id.go_back)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.go_back
        )}")
        val contentGroup: LinearLayout = ViewBindings.findChildViewById(root, R.id.intro_region)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.intro_region
        )}")
        val iconView: ImageView = ViewBindings.findChildViewById(root, R.id.more)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.more
        )}")
        val countView: TextView = ViewBindings.findChildViewById(root, R.id.nick_name)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.nick_name
        )}")
        // personal_chat 只校验是否存在，不放入绑定对象
        if (ViewBindings.findChildViewById<ImageView>(root, R.id.personal_chat) == null) throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.personal_chat
        )}")
        val filterImage: ImageFilterView = ViewBindings.findChildViewById(root, R.id.portrait)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.portrait
        )}")
        val footerLayout: LinearLayout = ViewBindings.findChildViewById(root, R.id.send_chat_region)?: throw java.lang.NullPointerException("Missing required view with ID: ${root.resources.getResourceName(
            R.id.send_chat_region
        )}")
        // The layout root must be a LinearLayout or this cast throws. The argument order maps IDs
        // to property names: titleView is ask_add_friend, badgeLayout is dynamic_region, imageView
        // is go_back, contentGroup is intro_region, iconView is more, countView is nick_name,
        // filterImage is portrait, footerLayout is send_chat_region.
        binding = ListItemBinding2(root as LinearLayout,titleView,codeView,badgeLayout, imageView,contentGroup,iconView,countView,filterImage,footerLayout)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All five views share one listener, and onClick tells them apart by view ID.
        binding?.imageView?.setOnClickListener(this)
        binding?.badgeLayout?.setOnClickListener(this)
        binding?.iconView?.setOnClickListener(this)
        binding?.footerLayout?.setOnClickListener(this)
        binding?.titleView?.setOnClickListener(this)
        if (userFriend != null) {
            val user = userFriend!!.user
            if (user != null) {
                // 在 IO 线程请求数据
                personalViewModel?.let { viewModel ->
                    val userId = user.id
                    // Runs in the view model's scope, so it is not tied to this view's lifecycle;
                    // the result arrives through friendCodeLiveData, observed below with
                    // viewLifecycleOwner and handler tag 0.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.UserCodeQueryTask(userId)
                    }
                }
                // 请求结果回调
                personalViewModel?.friendCodeLiveData
                    ?.observe(viewLifecycleOwner, LiveDataObserver(UserCodeHandler(this, 0)))
                // 查看是否是默认头像
                if (user.profile == null) {
                    // 设置默认头像
                    val iconInt: Int = if (Constants.GIRL == user.gender) {
                        // Gender picks the default portrait: GIRL gives zi_xia, and any other
                        // value, null included, gives zhi_zun_bao.
                        R.mipmap.zi_xia
                    } else {
                        R.mipmap.zhi_zun_bao
                    }
                    // The default is shown first so the view is not empty while the cached or
                    // remote portrait loads.
                    binding?.filterImage?.setImageResource(iconInt)
                    val address = Constants.MEDIUM_URL + user.avatar
                    val file = imageCache?.getPortraitFile(address)
                    // A cached file is drawn at once with coil. Otherwise the download is queued
                    // with a UserCodeHandler tagged 1, apart from tag 0 used for the code query.
                    if (file != null) {
                        binding?.filterImage?.let { it.load(file) }
                    } else {
                        imageCache?.loadPortraitAsync(
                            address,
                            UserCodeHandler(
                                this,
                                1
                            )
                        )
                    }
                } else {
                    // A non-null profile shows the launcher icon, and no avatar is fetched.
                    binding?.filterImage?.setImageResource(R.mipmap.icon_launcher)
                }
                binding?.countView?.text = user.nickname
                // Your own ID comes from the "DATA_HELPER" preferences. If the key is missing,
                // Constants.LONG_ZERO is used.
                val sharedPreferences = requireContext().getSharedPreferences(
                    "DATA_HELPER",
                    Context.MODE_PRIVATE
                )
                // 自己的id
                val mySelfUserId = sharedPreferences.getLong(
                    "EMPLOYEE_ID_KEY",
                    Constants.LONG_ZERO
                )
                // 好友的id
                val friendId = user.id
                // Example: own ID 5 and friend ID 7 show the more icon and the dynamic region and
                // hide the intro; own ID 7 and friend ID 7 give the reverse. A null friend ID
                // counts as another user.
                if (friendId == null || mySelfUserId != friendId) {
                    binding?.iconView?.visibility = View.VISIBLE
                    binding?.badgeLayout?.visibility = View.VISIBLE
                    binding?.contentGroup?.visibility = View.GONE
                } else {
                    binding?.iconView?.visibility = View.GONE
                    binding?.badgeLayout?.visibility = View.GONE
                    binding?.contentGroup?.visibility = View.VISIBLE
                }
                // 【按钮的显示】
                if (isNewUser) {
                    // Only one of the two action areas is visible at a time, picked by isNewUser.
                    binding?.footerLayout?.visibility = View.GONE
                    binding?.titleView?.visibility = View.VISIBLE
                } else {
                    binding?.footerLayout?.visibility = View.VISIBLE
                    binding?.titleView?.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(view: View?) {
        if (!allowClick()) return
        // May be null; it is then put into the bundles as null.
        val user = userFriend?.user
        when (view?.id) {
            R.id.ask_add_friend -> {
                val addFriendFragment = AddFriendFragment()
                addFriendFragment.arguments = bundleOf("KEY_USER_OBJECT" to user)
                val transaction =
                    activity?.supportFragmentManager?.beginTransaction()
                // The four animations are, in order: enter, exit, pop-enter and pop-exit.
                transaction?.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                // add, not replace, keeps this fragment and its view under the new one; pressing
                // back pops straight back to it.
                transaction?.add(
                    R.id.main_fragment_container,
                    addFriendFragment,
                    "ADD_FRIEND_FRAGMENT"
                )
                transaction?.addToBackStack("ADD_FRIEND_FRAGMENT")
                transaction?.commit()
            }
            R.id.send_chat_region -> {
                // The chat is opened on an IO thread in this fragment's lifecycleScope, so it is
                // cancelled if the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    OpenChatDetailAction(this@PersonalFragment).open()
                }
            }
            R.id.more -> {
                val informationFragment = InformationFragment()
                // Passes the whole UserFriendVo, while the other branches pass only its user.
                informationFragment.arguments = bundleOf("KEY_INFORMATION_USER" to userFriend)
                val transaction =
                    requireSupportFragmentManager().beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                transaction.add(
                    R.id.main_fragment_container,
                    informationFragment,
                    "INFORMATION_FRAGMENT"
                )
                // The back-stack entry is named the same as the fragment tag.
                transaction.addToBackStack("INFORMATION_FRAGMENT")
                transaction.commit()
            }
            R.id.dynamic_region -> {
                val personalDynamicFragment = SoloFragment()
                // The user's own posts go to SoloFragment under the "KEY_PERSONAL_DYNAMIC_USER"
                // key.
                personalDynamicFragment.arguments = bundleOf("KEY_PERSONAL_DYNAMIC_USER" to user)
                val transaction =
                    requireSupportFragmentManager().beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                transaction.add(
                    R.id.main_fragment_container,
                    personalDynamicFragment,
                    "PERSONAL_DYNAMIC_FRAGMENT"
                )
                transaction.addToBackStack("PERSONAL_DYNAMIC_FRAGMENT")
                transaction.commit()
            }
            // go_back leaves by returnToMainActivity, not by popping the back stack.
            R.id.go_back -> returnToMainActivity()
        }
    }
}
