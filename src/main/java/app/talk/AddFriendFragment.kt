/*
 * Shows a form for sending a friend request, with a short message, to the user passed in the
 * fragment arguments, and sends it over a socket. A send tap first rejects adding oneself and
 * checks the user info. It then enforces a daily request quota kept as JSON in shared preferences.
 * Past the quota it opens a recharge page or shows a toast, unless a stored VIP time lies in the
 * future. onCreateView binds the views by hand, onViewCreated wires the clicks and gets the
 * socket, and sendAddFriend emits the request, whose reply AddFriendAck handles.
 */
package app.talk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.chat.FriendParam
import com.telratia.koalas.bean.common.TimesVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.keyboard.widget.KeyboardPanelLayout
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout

import app.base.BaseFragment
import app.city.SaveJoinTimes
import app.city.TimesViewModel
import app.databinding.MultiLayoutBinding
import app.dialog.HintDialog
import helper.TimesPrefs
import helper.UserInfoChecker
import helper.UserPrefs
import app.ui.RechargePayFragment
import app.util.JsonUtils
import app.util.ToastUtils

import io.socket.client.Socket

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddFriendFragment : BaseFragment(), View.OnClickListener, KeyboardPanelLayout.OnAnimationListener {
    private var binding: MultiLayoutBinding? = null
    private var loadingDialog: HintDialog? = null
    /**
     * Public so AddFriendAck can read the nickname; it is set from the KEY_USER_OBJECT argument in
     * onCreate.
     */
    var targetUser: UserVo? = null
    private var viewModel: TimesViewModel? = null
    /**
     * Filled in onViewCreated; while it is null, sendAddFriend emits nothing and shows nothing.
     */
    private var socket: Socket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = HintDialog()
        targetUser = takeParcelableArgument<UserVo>("KEY_USER_OBJECT", UserVo::class.java)
        viewModel = ViewModelProvider(this)[TimesViewModel::class.java]
    }

    override fun onClick(view: View?) {
        // When allowClick() returns false, neither button does anything for this tap.
        if (!allowClick()) {
            return
        }

        when (view?.id) {
            R.id.go_back -> {
                returnToMainActivity()
            }

            R.id.send -> {
                val currentUser: UserVo? = UserPrefs.getUser(requireContext())
                // The ids are compared as nullable values, so two missing ids also count as equal
                // and block the request.
                if (currentUser?.id == targetUser?.id) {
                    ToastUtils.show(
                        requireActivity(), R.string.add_oneself_friend
                    )
                    return
                }
                val trimmedText: CharSequence? =
                    (binding?.secondView as EditText?)?.getText()?.trim()
                // A blank or whitespace-only field sends a null message rather than an empty
                // string.
                val message: String? =
                    if (trimmedText.isNullOrBlank()) null else trimmedText.toString()

                // A failed user-info check ends the tap here, before the quota counter is read or
                // changed.
                if (!UserInfoChecker.checkUserInfo(
                        requireContext(), loadingDialog, requireSupportFragmentManager()
                    )
                ) {
                    return
                }

                // 检查加好友限额
                val currentDate: Date = Date()
                val dateFormat: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val today: String = dateFormat.format(currentDate)

                // When nothing is stored, the daily quota is 20.
                val limit: Int = requireContext().getSharedPreferences(
                    "ANCHOR_HELPER", Context.MODE_PRIVATE
                ).getInt("KEY_JOIN_QUOTA", 20)

                val json: String? = requireContext().getSharedPreferences(
                    "ANCHOR_HELPER", Context.MODE_PRIVATE
                ).getString("KEY_JOIN_TIMES", null)

                var times: TimesVo? = null
                json?.let {
                    times = JsonUtils.fromJson(it, TimesVo::class.java)
                }

                // With no stored count, or with a count from another day, the counter restarts at
                // one for today. Only a same-day count is compared with the quota.
                if (times == null) {
                    TimesPrefs.saveJoinTimes(requireContext(), TimesVo(today, Constants.ONE))
                } else if (times?.dateMark == today) {
                    // Example with limit 20: a stored 20 still passes (20 > 20 is false) and is
                    // saved as 21, and the next tap sees 21 and takes this branch.
                    if (times!!.times > limit) {

                        val vipJson: String? = requireContext().getSharedPreferences(
                            "USER_VIP_HELPER", Context.MODE_PRIVATE
                        ).getString("KEY_VIP", null)

                        var vip: UserVipVo? = null
                        vipJson?.let { vip = JsonUtils.fromJson(it, UserVipVo::class.java) }

                        // A VIP whose vip time is later than now sends without raising the
                        // stored count.
                        if (vip != null && vip!!.vipTime.time > System.currentTimeMillis()) {
                            // This path also skips the SaveJoinTimes call further down.
                            sendAddFriend(message)
                            return
                        }

                        // The VIP and anchor prefs each hold their own recharge flag, and the
                        // recharge page opens only if at least one of them is true.
                        val openVipRecharge = requireContext().getSharedPreferences(
                            "USER_VIP_HELPER", Context.MODE_PRIVATE
                        ).getBoolean("KEY_OPEN_RECHARGE", false)

                        val openAnchorRecharge = requireContext().getSharedPreferences(
                            "ANCHOR_HELPER", Context.MODE_PRIVATE
                        ).getBoolean("KEY_OPEN_RECHARGE", false)
                        // account 20025 is never sent to the recharge page
                        if ((UserPrefs.getUser(requireContext())
                                ?.id == 20025L) || (!openVipRecharge && !openAnchorRecharge)
                        ) {
                            // The tap ends with a toast, and the stored count stays as it was.
                            ToastUtils.show(requireActivity(), R.string.over_quota)
                            return
                        }

                        val fragmentManager = activity?.supportFragmentManager
                        // With no host activity there is no manager, and the tap ends silently.
                        val transaction =
                            fragmentManager?.beginTransaction() ?: return
                        // The arguments are enter, exit, pop-enter and pop-exit animations, so
                        // going back plays the mirrored slide.
                        transaction.setCustomAnimations(
                            R.anim.slide_right_in,
                            R.anim.slide_left_out,
                            R.anim.slide_left_in,
                            R.anim.slide_right_out
                        )
                        transaction.add(
                            R.id.main_fragment_container, RechargePayFragment(), "MINE_PAY_FRAGMENT"
                        )
                        // Putting the transaction on the back stack lets Back remove the recharge
                        // page and return to this form.
                        transaction.addToBackStack("MINE_PAY_FRAGMENT")
                        transaction.commit()
                        return
                    }
                    // times is reassigned inside a lambda, so it cannot be smart-cast and each
                    // read needs !!.
                    times!!.times = times!!.times + 1
                    TimesPrefs.saveJoinTimes(requireContext(), times!!)
                } else {
                    TimesPrefs.saveJoinTimes(requireContext(), TimesVo(today, Constants.ONE))
                }
                // Each path that reaches this point has already saved the count locally.
                // SaveJoinTimes then runs on the IO dispatcher in the view model's scope, and
                // sending does not wait for it.
                viewModel?.let {
                    it.viewModelScope.launch(Dispatchers.IO) { it.SaveJoinTimes() }
                }
                sendAddFriend(message)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Builds the binding by hand. Each required view is looked up in turn, and missingId holds
        // the one checked last, so the exception names the first absent view. The panel, the title
        // layout and the title are only checked for presence and are not passed to the binding.
        val view: View = inflater.inflate(R.layout.fragment_add_friend, container, false)
        var missingId: Int = R.id.add_friend_panel
        if (ViewBindings.findChildViewById<KeyboardRootLayout>(view, R.id.add_friend_panel) != null) {
            missingId = R.id.add_friend_title_layout
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.add_friend_title_layout) != null) {
                missingId = R.id.go_back
                val goBack: ImageView? = ViewBindings.findChildViewById(view, R.id.go_back)
                if (goBack != null) {
                    missingId = R.id.message_edit
                    val messageEdit: EditText? = ViewBindings.findChildViewById(view, R.id.message_edit)
                    if (messageEdit != null) {
                        missingId = R.id.panel_container
                        val panelContainer: KeyboardPanelLayout? =
                            ViewBindings.findChildViewById(view, R.id.panel_container)
                        if (panelContainer != null) {
                            missingId = R.id.send
                            val send: TextView? = ViewBindings.findChildViewById(view, R.id.send)
                            if (send != null) {
                                missingId = coil.base.R.id.title
                                if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                                    val root = view as LinearLayout
                                    // Later code reads firstView as an ImageView, secondView as an
                                    // EditText, thirdView as a KeyboardPanelLayout and fourthView
                                    // as a TextView.
                                    binding = MultiLayoutBinding(root, goBack, messageEdit, panelContainer, send, 2)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 将自己的nickname显示在postscript
        val json: String? = requireContext().getSharedPreferences(
            "USER_HELPER", Context.MODE_PRIVATE
        ).getString("USER_KEY", null)

        var user: UserVo? = null
        json?.let {
            user = JsonUtils.fromJson(it, UserVo::class.java)
        }

        // The socket is taken from ToastUtils only while a context is attached; otherwise it stays
        // null and later sends are dropped.
        socket = if (context != null) ToastUtils.socket else null

        (binding?.secondView as EditText?)?.editableText?.append(user?.nickname)
        (binding?.firstView as ImageView?)?.setOnClickListener(this)
        (binding?.fourthView as TextView?)?.setOnClickListener(this)
        (binding?.thirdView as KeyboardPanelLayout?)?.setOnAnimationListener(this)
    }

    /**
     * Reads the sender's JSON straight from the USER_HELPER prefs and builds FriendParam from the
     * sender id, the target id and the message. It emits this under ADD_FRIEND with an
     * AddFriendAck that reports back to this fragment.
     */
    fun sendAddFriend(message: String?) {
        val json: String? = requireContext().getSharedPreferences(
            "USER_HELPER", Context.MODE_PRIVATE
        ).getString("USER_KEY", null)

        var user: UserVo? = null
        json?.let {
            user = JsonUtils.fromJson(it, UserVo::class.java)
        }

        socket?.emit(
            Constants.ADD_FRIEND,
            JsonUtils.gson.toJson(FriendParam(user?.id, targetUser?.id, message)),
            AddFriendAck(this)
        )
    }

    /**
     * The start and per-frame callbacks are left empty; only the end of the panel animation
     * triggers anything.
     */
    override fun onAnimationStart() {

    }

    override fun onAnimation(value: Int) {

    }

    /**
     * Once the panel animation finishes, focus moves to the message field.
     */
    override fun onAnimationEnd() {
        (binding?.secondView as EditText?)?.requestFocus()
    }
}
