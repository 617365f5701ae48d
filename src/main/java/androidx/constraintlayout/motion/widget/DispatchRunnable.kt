/*
 * Runs one of several deferred actions on a view model or login fragment, chosen by the integer
 * code given at construction. Cases 9 and 19 to 21 write to local storage, either marking one
 * stored friend as logged out or replacing a whole near-user, mini-feed or talk-message table with
 * a new list. Case 23 shows a masked mobile number and updates operator-dependent login options.
 * Case 24 and the default branch handle a login response by showing a ban notice or by saving
 * preferences and opening the home screen.
 */
package androidx.constraintlayout.motion.widget

import app.chat.ChatViewModel
import app.chat.socket.HomeFragment
import app.feed3.MiniFeedViewModel
import app.feed3.NearUserViewModel
import app.feed3.TalkStorageViewModel
import app.login.LoginFragment
import app.login.SmsCodeFragment
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.MobileLT
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.entity.MiniFeedE
import com.telratia.koalas.entity.NearUserE
import com.telratia.koalas.entity.TalkMessageE
import helper.UserPrefs
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runnable that performs one of several captured calls, selected by [type],
 * on the captured [target] and [argument].
 */
class DispatchRunnable(
    val type: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    /**
     * The list casts are unchecked because of generic erasure, so a list with the wrong element
     * type passes the cast and fails only later, when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each case casts target and argument to the types that case expects. A mismatched pair
        // throws ClassCastException. Any type outside 0..24 falls through to the SmsCodeFragment
        // branch, so an unknown code is never ignored. The library cases the decompiler folded in
        // here (0-8, 10-18, 22: internals of constraintlayout, room, window, fragment, exoplayer,
        // guava and eventbus) are left out; the app uses 9, 19-21, 23, 24 and the default branch.
        when (type) {
            9 -> {
                val ctx = target as ChatViewModel
                val userId = argument as Long
                // A null lookup means there is no stored row for this user, so nothing is written
                // and no row is inserted.
                val existing = ctx.friendStorage.getByUserId(userId)
                if (existing != null) {
                    // The row's content holds a UserFriendVo serialized as JSON. It is parsed,
                    // changed, and then serialized back.
                    val friend = JsonUtils.fromJson(existing.content, UserFriendVo::class.java) as UserFriendVo
                    // If the nested user is null, the flag is skipped, but the row is still
                    // rewritten with the same JSON.
                    friend.user?.logout = true
                    // The new FriendE keeps the existing black value, so only the content changes.
                    ctx.friendStorage.update(
                        FriendE(userId, existing.black, JsonUtils.gson.toJson(friend))
                    )
                }
            }
            19 -> {
                val storage = (target as NearUserViewModel).nearUserStorage
                // Clearing before inserting leaves the table holding exactly the given list. An
                // empty list leaves the table empty.
                storage.clear()
                storage.insertBatch(argument as List<NearUserE>)
            }
            // This uses the same clear-then-insert replacement as case 19, applied to mini-feed
            // entries.
            20 -> {
                val storage = (target as MiniFeedViewModel).miniFeedStorage
                storage.clear()
                storage.insertBatch(argument as List<MiniFeedE>)
            }
            21 -> {
                // This uses the same clear-then-insert replacement, applied to talk messages.
                val storage = (target as TalkStorageViewModel).storage
                storage.clear()
                storage.insertBatch(argument as List<TalkMessageE>)
            }
            23 -> {
                val f = target as LoginFragment
                val mobile = argument as MobileLT
                // When the binding is null, the caption update is skipped, but the two
                // operator-based updates below still run.
                f.binding?.let {
                    it.captionText.setText(mobile.fakeMobile)
                }
                f.updateIspAgreement(mobile.operator)
                f.updateRegionVisibility(mobile.operator)
            }
            24 -> {
                val f = target as LoginFragment
                val response = argument as RV<*>
                val user = response.data as UserVo
                f.apply {
                    val unbanTime = user.unbanTime
                    // The ban counts as active while unbanTime is not earlier than the
                    // server-supplied nowTime. For example, unbanTime 1000 and nowTime 1000 still
                    // show the ban notice.
                    if (unbanTime != null && unbanTime.time >= user.nowTime.time) {
                        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault())
                        // The formatted unban time is inserted into the ban_inform string
                        // resource.
                        loadingDialog?.hintText = java.lang.String.format(getString(R.string.ban_inform), formatter.format(unbanTime))
                        // If loadingDialog is null, no notice is shown and the login does not
                        // proceed either.
                        loadingDialog?.showDialog(requireSupportFragmentManager())
                    } else {
                        // Gender preferences are set to the opposite of the user's own gender
                        UserPrefs.saveSquareGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        // A user whose gender equals GIRL gets BOY saved. Any other value,
                        // including an unset one, gets GIRL saved.
                        UserPrefs.saveTalkGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveFindGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.normalizeUser(requireActivity(), user)
                        popToRoot()
                        val fragment = HomeFragment()
                        // The home fragment is added rather than replaced, under the tag
                        // MAIN_FRAGMENT. It is also pushed onto the back stack, so pressing back
                        // pops it.
                        parentFragmentManager.beginTransaction()
                            .add(R.id.main_fragment_container, fragment, "MAIN_FRAGMENT")
                            .addToBackStack("MAIN_FRAGMENT")
                            .commit()
                    }
                }
            }
            else -> {
                // This branch handles login from the SMS code screen in the same way as case 24.
                val f = target as SmsCodeFragment
                val response = argument as RV<*>
                val user = response.data as UserVo
                f.apply {
                    val unbanTime = user.unbanTime
                    if (unbanTime != null && unbanTime.time >= user.nowTime.time) {
                        val formatter = SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault())
                        // Unlike case 24, the dialog here comes from listeners and is used without
                        // a null check.
                        listeners.hintText = java.lang.String.format(getString(R.string.ban_inform), formatter.format(unbanTime))
                        listeners.showDialog(requireSupportFragmentManager())
                    } else {
                        // Gender preferences are set to the opposite of the user's own gender
                        UserPrefs.saveSquareGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveTalkGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.saveFindGender(requireContext(), if (user.gender != Constants.GIRL) Constants.GIRL else Constants.BOY)
                        UserPrefs.normalizeUser(requireActivity(), user)
                        popToRoot()
                        val fm = parentFragmentManager
                        fm.beginTransaction()
                            .add(R.id.main_fragment_container, HomeFragment(), "MAIN_FRAGMENT")
                            .addToBackStack("MAIN_FRAGMENT")
                            .commit()
                    }
                }
            }
        }
    }
}
