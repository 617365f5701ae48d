/*
 * Shows the user's friend list in a RecyclerView and opens a personal page when a friend is
 * tapped. onCreate takes activity-scoped view models, starts a friend refresh and builds the
 * adapter. onCreateView binds the views by hand. onViewCreated wires the clicks and subscribes
 * FriendListCallback observers: full lists replace the adapter's content and single friends are
 * appended. onDestroy puts fresh LiveData on the shared friend view model, so a later observer
 * starts without the values posted here.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.bean.user.UserFriendVo
import app.base.BaseFragment
import app.listener.ItemClickListener2
import app.talk.PersonalFragment
import app.databinding.FragmentPhotoPickerBinding
import app.feed2.FriendPanelAdapter
import app.user.task.FriendViewModel
import app.imagecache.CacheViewModel
import app.chat.socket.LiveDataObserver

/**
 * 用户好友列表
 */
class MineFriendFragment : BaseFragment(), View.OnClickListener, ItemClickListener2 {

    var friendBinding: FragmentPhotoPickerBinding? = null
    var friendAdapter: FriendPanelAdapter? = null
    var friendViewModel: FriendViewModel? = null

    var userViewModel: CacheViewModel? = null

    /**
     * The item may be null and is passed on as is under KEY_PERSONAL_USER. allowClick gates
     * repeated taps, so a blocked tap opens nothing.
     */
    override fun onItemClick(view: View, position: Int, item: Any?) {
        val userFriend = item as UserFriendVo?

        if (allowClick()){
            val personalFragment: Fragment = PersonalFragment()
            personalFragment.arguments = bundleOf("KEY_PERSONAL_USER" to userFriend)

            // add keeps this fragment under the personal page, and the back stack entry lets Back
            // pop it with the reverse slide animations.
            activity?.supportFragmentManager?.beginTransaction()?.run {
                setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                add(R.id.main_fragment_container, personalFragment, "PERSONAL_FRAGMENT")
                addToBackStack("PERSONAL_FRAGMENT")
                commit()
            }
        }
    }

    override fun onClick(v: View?) {
        if (allowClick()){
            when(v?.id){
                R.id.go_back -> returnToMainActivity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models are scoped to the activity, so other fragments of the same activity
        // share them. refresh runs on every creation of this fragment.
        userViewModel = ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)
        friendViewModel = ViewModelProvider(requireActivity()).get(FriendViewModel::class.java).apply { refresh() }

        //设置好友适配器
        friendAdapter = FriendPanelAdapter(userViewModel)
    }

    /**
     * Looks up each required child in turn and sets missingId just before each lookup, so the
     * exception names the first absent view. For example, if go_back is missing the message names
     * go_back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_friend, container, false)
        var missingId = R.id.friend_recycler_view
        val picker = ViewBindings.findChildViewById<RecyclerView>(view, R.id.friend_recycler_view)
        if (picker != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.tv_title_name
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                    val root = view as LinearLayout
                    // tv_title_name is only checked for presence and is not stored in the binding.
                    friendBinding = FragmentPhotoPickerBinding(root, picker, goBack, 1)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Replacing both LiveData fields drops whatever value the activity-scoped view model still
        // holds for the next subscriber.
        friendViewModel?.newFriendsLiveData = MutableLiveData()
        friendViewModel?.messagesLiveData = MutableLiveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        friendBinding?.goBack?.setOnClickListener(this)
        friendAdapter?.clickListener = this

        //设置好友视图
        friendBinding?.picker?.itemAnimator = null
        friendBinding?.picker?.adapter = friendAdapter

        //添加好友、消息通知观察者
        friendViewModel?.newFriendsLiveData?.observe(viewLifecycleOwner, LiveDataObserver(13, FriendListCallback(this, 0)))
        friendViewModel?.messagesLiveData?.observe(viewLifecycleOwner, LiveDataObserver(13, FriendListCallback(this, 1)))
    }
}
