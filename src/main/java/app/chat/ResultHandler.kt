/*
 * Adapts many callbacks to one function type: the integer kind picks which branch casts the
 * untyped target and the incoming value to concrete types and applies the result. Most branches
 * push data into UI objects, such as image avatars in list holders, list adapters, city tabs,
 * empty or fail placeholders and date labels. Kind 0 instead returns a Boolean and so can serve as
 * a predicate; every other branch yields Unit. Any kind outside 0 to 23 falls to the birthday
 * branch, so an unknown kind still casts its target to the birthday fragment.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.comment.param.CCommentParam
import com.telratia.koalas.api.comment.param.CReplyParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.ImageBean
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.chat.RowVo
import com.telratia.koalas.bean.talk.CityFinderVo
import com.telratia.koalas.bean.user.UserVo
import app.databinding.ItemMiniFeedTextBinding
import app.databinding.ExpandableSimpleBinding
import app.dialog.HintDialog
import app.dialog.ToastDialog
import app.picker.DatePickerDialog
import app.util.ToastUtils
import helper.AppUtils
import helper.UserPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.LinkedList

/**
 * The target and kind are fixed at construction and are read on each invoke, so one instance
 * always drives the same branch for the same receiver.
 */
class ResultHandler(val target: Any?, val kind: Int): (Any?) -> Any? {

    /**
     * The casts inside each branch run before any null-safe call, so a wrong type for value or
     * target fails at once with a ClassCastException rather than being skipped.
     */
    override fun invoke(value: Any?): Any? = when(kind) {
        0 -> {
            // Matches a row against a user id; a null uid matches only a row whose user or user id
            // is null.
            val row = value as RowVo; val uid = target as Long?
            row.user?.id == uid
        }
        1 -> {
            val response = value as RV<*>; val holder = target as app.chat3.RowViewHolder
            // Avatar branches 1 to 6 and 16 share one rule: the bitmap is applied only when the
            // response status is true, and since data is cast to a nullable Bitmap, a successful
            // response with no data clears the image.
            if(response?.status == true) holder.binding.portrait.setImageBitmap(response.data as Bitmap?)
            Unit
        }
        2 -> {
            val response = value as RV<*>
            val holder = target as app.feed2.FriendListHolder
            if(response?.status == true) (holder.binding.avatarView as ImageFilterView).setImageBitmap(response.data as Bitmap?)
            Unit
        }
        3 -> {
            val response = value as RV<*>
            val holder = target as app.feed2.FriendPanelHolder
            if(response?.status == true) (holder.binding.avatarView as ImageFilterView).setImageBitmap(response.data as Bitmap?)
            Unit
        }
        4 -> {
            val response = value as RV<*>
            val holder = target as app.feed2.BindingViewHolder
            if(response?.status == true) (holder.binding as ItemMiniFeedTextBinding).imageView.setImageBitmap(response.data as Bitmap?)
            Unit
        }
        5 -> {
            val response = value as RV<*>
            val holder = target as app.feed2.FriendViewHolder
            if(response?.status == true) holder?.binding?.filterImage?.setImageBitmap(response?.data as Bitmap?)
            Unit
        }
        6 -> {
            val response = value as RV<*>
            val holder = target as app.feed2.TalkMessageViewHolder
            if(response?.status == true) (holder.binding as ExpandableSimpleBinding).avatarView.setImageBitmap(response.data as Bitmap?)
            Unit
        }
        7 -> {
            // Value may be any Number, such as an Int or a Long, and is widened to epoch
            // milliseconds.
            val selected = (value as Number).toLong()
            val dialog = target as DatePickerDialog
            // The picked time is stored on the dialog before the label is built, so the dialog and
            // its visible text agree.
            dialog?.selectedDate = selected
            val dateView = dialog.dateView!!
            // DateFormat.format and Calendar.getInstance both use the default time zone, so the
            // date part and the weekday label describe the same local day.
            val sdf = DateFormat.format("yyyy年MM月dd日 ", selected).toString()
            // Maps the weekday from the calendar set to the picked time onto a short label, which
            // is appended after the formatted date.
            val week: String? = when(Calendar.getInstance().apply { timeInMillis = selected }.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> "周日"
                Calendar.MONDAY -> "周一"
                Calendar.TUESDAY -> "周二"
                Calendar.WEDNESDAY -> "周三"
                Calendar.THURSDAY -> "周四"
                Calendar.FRIDAY -> "周五"
                Calendar.SATURDAY -> "周六"
                else -> ""
            }
            dateView.text = sdf + week
            Unit
        }
        8 -> {
            // The value is treated as a menu item id; setting selectedItemId makes the navigation
            // view select that item as if it were tapped.
            val id = value as Int
            val nav = target as BottomNavigationView
            nav?.selectedItemId = id
            Unit
        }
        9 -> {
            // The adapter's rows are replaced with the whole list and a full refresh is issued;
            // nothing changes when either the list or the adapter is null.
            val rows = value as LinkedList<RowVo>?
            val target = target as app.callback.ChatTabFragment
            val adapter = target?.adapter
            if(adapter != null && rows != null) {
                adapter?.rows = rows
                adapter?.notifyDataSetChanged()
            }
            Unit
        }
        10 -> {
            // Only a non-empty level list does anything; each call appends one page group and
            // announces just that last position to the adapter.
            val list = value as List<CityFinderVo>?
            if(list?.isNotEmpty() == true) {
                val target = target as app.talk.CityFinderFragment
                target?.adapter?.let { adapter ->
                    adapter?.groups?.add(list!!)
                    adapter?.notifyItemInserted((adapter.groups.size-1))
                }
                // The tab index comes from the first entry's level minus Constants.ONE and also
                // indexes the string array, so all entries in one list are expected to share a
                // level inside the tab range.
                val level = list!!.first().level - Constants.ONE
                // The first checked entry supplies the tab's text, while the array item is kept as
                // a hint when nothing is checked.
                val checked = list?.firstOrNull { v -> v.checked }
                val item = target?.resources?.getStringArray(R.array.city_tab_item)?.get(level)
                (target?.binding?.payStatus as TabLayout?)?.getTabAt(level).let { tab ->
                    if(tab == null) {
                        // a missing tab stops here with a NullPointerException
                        (target?.binding?.payStatus as TabLayout?)?.newTab()?.setCustomView(R.layout.city_tab_item)!!.apply {
                            // The tab, its custom view and its tag all carry the same level
                            // number, so the tab can be found again by index or by id.
                            id = level; view?.setBackgroundColor(Color.TRANSPARENT)
                            (customView as TextView).run {
                                id = level; hint = item; tag = level
                                if(checked != null) text = checked.name
                            }
                            (target?.binding?.payStatus as TabLayout?)?.addTab(this, level, true)
                        }
                    } else (target?.binding?.payStatus as TabLayout?)?.selectTab(tab)
                }
            }
            Unit
        }
        11 -> {
            val result = value as LocationBean?
            val target = target as app.talk.DiscussFragment
            // Sending happens only while the emoji panel flag is set; otherwise the location
            // result is ignored and the input is left as it is.
            if(target.emojiPanelShown) {
                // A null location throws here before anything is sent, since province, city and
                // district are read from it below.
                result!!
                val content = (target.binding?.body as EditText?)?.text.toString().trim()
                if(content.isNotBlank()) {
                    // The stored user may be null, in which case the ids sent to the view models
                    // are null too.
                    val user: UserVo? = UserPrefs.getUser(target.requireActivity())
                    // A new top-level comment is sent only when neither a comment nor a reply is
                    // targeted.
                    if(target.targetComment == null && target.targetReply == null) {
                        target.talkViewModel?.run {
                            // Besides the text and place names, each request carries the saved
                            // longitude and latitude, the app version code and name, and the
                            // device brand, model and fingerprint.
                            val param = CCommentParam(user?.id, target.talk?.id, content, result.province, result.city, result.district,
                            UserPrefs.getUserLocation(target.requireContext())?.longitude, UserPrefs.getUserLocation(target.requireContext())?.latitude,
                                    AppUtils.getVersionCode(target.requireContext()),AppUtils.getVersionName(target.requireContext()),
                            Build.BRAND, Build.MODEL, Build.FINGERPRINT)
                            val callback = app.talk.CommentSendCallback(user, target)
                            // insertComment runs on the IO dispatcher inside the view model's
                            // scope, so it is cancelled with that view model rather than with the
                            // fragment.
                            viewModelScope.launch(Dispatchers.IO){ insertComment(param, callback) }
                        }
                    }
                    // The reply branches are not exclusive: when both a comment and a reply are
                    // targeted, two replies are sent, one to each.
                    if(target.targetComment != null && target.replyViewModel != null) {
                        val targetComment = target.targetComment!!
                        val param = CReplyParam(targetComment.id, targetComment.commentUser?.id, user?.id, target.talk?.id, content, result.province,
                                result.city, result.district, UserPrefs.getUserLocation(target.requireContext())?.longitude, UserPrefs.getUserLocation(target.requireContext())?.latitude,
                                AppUtils.getVersionCode(target.requireContext()), AppUtils.getVersionName(target.requireContext()), Build.BRAND, Build.MODEL, Build.FINGERPRINT)
                        target.replyViewModel?.addReply(param, app.talk.ReplySendCallback(user, target))
                    }
                    if(target.targetReply != null) {
                        target.replyViewModel?.run {
                            val targetReply = target.targetReply!!
                            // A reply to a reply is filed under that reply's comment id and
                            // addressed to the reply's author.
                            val param = CReplyParam(targetReply.commentId, targetReply.replyUser?.id, user?.id, target.talk?.id, content, result.province,
                                    result.city, result.district, UserPrefs.getUserLocation(target.requireContext())?.longitude, UserPrefs.getUserLocation(target.requireContext())?.latitude,
                                    AppUtils.getVersionCode(target.requireContext()), AppUtils.getVersionName(target.requireContext()), Build.BRAND, Build.MODEL, Build.FINGERPRINT)
                            target.replyViewModel?.addReply(param, app.talk.ReplyCommentCallback(user, target))
                        }
                    }
                    // The input is reset right after the requests are started, before their
                    // callbacks report success or failure.
                    target.resetCommentInput()
                } else {
                    // Blank text shows a hint and still resets the input, so the user leaves the
                    // compose state either way.
                    ToastUtils.showInfo(target.requireActivity(), R.string.comment_info_blank)
                    target.resetCommentInput()
                }
            }
            Unit
        }
        12 -> {
            // Entries that are not ImageBean are filtered out, so a mixed list keeps only its
            // images and an empty result leaves the adapter untouched.
            val list = (value as List<*>?)?.filterIsInstance<ImageBean>()
            if(list?.isNotEmpty() == true) (target as app.talk.MultiPhotoPickerFragment).run { adapter?.images = list!!
                adapter?.notifyDataSetChanged()
            }
            Unit
        }
        13 -> {
            val response = value as RV<*>
            val target = target as app.talk.LocationSuggestionFragment
            // The outcome picks the view: success with data shows the list, success without data
            // shows the empty panel, and failure shows the fail panel.
            if(response?.status == true) {
                if(response?.data != null) {
                    target?.adapter?.run {
                        // The adapter's own address list is cleared and refilled in place instead
                        // of being replaced.
                        val addresses = response?.data as List<com.telratia.koalas.bean.talk.AddressVo>
                        this?.addresses?.run {
                            clear()
                            addAll(addresses)
                        }
                        notifyDataSetChanged()
                    }
                    target?.emptyBinding?.regionLayout?.visibility = View.GONE
                    target?.failBinding?.regionLayout?.visibility = View.GONE
                } else {
                    target?.emptyBinding?.describeView.run {
                        // Search type 0 uses the nearby text, 1 formats the city-wide text with
                        // the target's city, and any other type uses the country-wide text.
                        when(target.searchType) {
                            0 -> this?.setText(R.string.empty_two_km)
                            1 -> this?.text = target.resources.getString(R.string.empty_in_city).let { sf -> String.format(sf, target.location?.city) }
                            else -> this?.setText(R.string.empty_in_china)
                        }
                    }
                    target.emptyBinding?.knockView?.visibility = View.GONE
                    target.emptyBinding?.regionLayout?.visibility = View.VISIBLE
                    target.failBinding?.regionLayout?.visibility = View.GONE
                }
            } else {
                // A failed load shows the full fail panel only when there is nothing to keep on
                // screen; with old results present it shows just a warning toast.
                if (target.adapter!!.addresses.isNullOrEmpty()) {
                    target?.emptyBinding?.regionLayout?.visibility = View.GONE
                    target?.failBinding?.regionLayout?.visibility = View.VISIBLE
                    target?.failBinding?.knockView?.visibility = View.GONE
                } else ToastUtils.showWarning(target.requireActivity(), R.string.fail_warn)
            }
            (target?.searchBinding?.suggestionRefresh as SwipeRefreshLayout?)?.isRefreshing = false
            Unit
        }
        14 -> {
            val result = value as LocationBean
            val target = target as app.find.FindFragment
            target?.vipDialog?.run {
                // The location is given to the dialog before it asks for suggestions, so the
                // search and the dialog state use the same place.
                location = result
                viewModel?.searchSuggestions(result)
            }
            // showLocation runs whether or not the dialog exists.
            target?.showLocation()
            Unit
        }
        15 -> {
            val response = value as RV<*>
            val target = target as app.login.YouthCloseDialogFragment
            // On success the password is cleared before the dialog closes; on failure the dialog
            // stays open and shows an error toast.
            if(response?.status == true) {
                target?.clearPassword()
                target?.dismiss()
            } else ToastUtils.showError(target.requireActivity(), R.string.close_fail)
            Unit
        }
        16 -> {
            val response = value as RV<*>
            if(response?.status == true) (target as app.ui.BeforePortraitDialog).binding?.run {
                val image = response.data as android.graphics.Bitmap?
                (secondView as ImageFilterView?)?.setImageBitmap(image)
            }
            Unit
        }
        17 -> {
            val friends = value as ArrayList<Any?>?
            val target = target as app.ui.BlacklistFragment
            target?.adapter?.run {
                // A null list throws here, and so does the later read of the adapter when the
                // adapter is null.
                this?.friends = friends!!
                this?.notifyDataSetChanged()
            }
            // The empty panel follows the adapter's list size after the update, so it is hidden
            // only when at least one friend is listed.
            if(target.adapter!!.friends.size > Constants.ZERO) {
                target?.emptyBinding?.regionLayout?.visibility = View.GONE
            } else target?.emptyBinding?.regionLayout?.visibility = View.VISIBLE
            Unit
        }
        18 -> {
            val list = value as List<CityFinderVo>?
            if(list?.isNotEmpty() == true) {
                val target = target as app.ui.CityDistrictFragment
                target?.pagerAdapter?.let { ad -> ad?.groups?.add(list!!); ad?.notifyItemInserted(ad.groups.size-1) }
                val level = list!!.first().level - Constants.ONE
                val item = list?.firstOrNull { v -> v.checked }
                val str = target?.resources?.getStringArray(R.array.city_tab_item)?.get(level)
                (target?.binding?.tabLayout as TabLayout?)?.getTabAt(level).let { tab ->
                    if(tab == null) {
                        // a missing tab stops here with a NullPointerException
                        (target?.binding?.tabLayout as TabLayout?)?.newTab()?.setCustomView(R.layout.city_tab_item)!!.apply {
                            id = level; view?.setBackgroundColor(Color.TRANSPARENT)
                            (customView as TextView).run {
                                id = level; hint = str; tag = level
                                if(item != null) text = item.name
                            }
                            (target?.binding?.tabLayout as TabLayout?)?.addTab(this, level, true)
                        }
                    } else (target?.binding?.tabLayout as TabLayout?)?.selectTab(tab)
                }
            }
            Unit
        }
        19 -> {
            val response = value as RV<*>
            val target = target as app.ui.LogoutFragment
            if(response?.status == true) {
                // User and session are cleared before the login screen is pushed, so the new
                // screen starts with no stored login.
                target?.clearUser()
                target?.clearSession()
                val next = app.login.LoginFragment()
                val transaction = target?.activity?.supportFragmentManager?.
                beginTransaction()?.setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                // The login fragment is added over the current one and put on the back stack under
                // the same tag, with enter and exit animations for both directions.
                transaction?.add(R.id.main_fragment_container, next, "LOGIN_FRAGMENT")?.addToBackStack("LOGIN_FRAGMENT")?.commit()
            } else HintDialog().run { target?.resources?.getString(R.string.logout_fail).run { hintText = this; showHint(target.requireSupportFragmentManager()) } }
            // The loading dialog is dismissed on both success and failure.
            target?.loading?.dismiss()
            Unit
        }
        20 -> {
            val items = value as List<com.telratia.koalas.bean.mine.NewestFriendVo>?
            val target = target as app.ui.NewestFriendFragment
            // A non-empty list shows the list view and hides the empty panel; null or empty does
            // the reverse and leaves the adapter untouched.
            if(items?.isNotEmpty() == true) {
                target?.emptyBinding?.regionLayout?.visibility = View.GONE
                target?.binding?.listView?.visibility = View.VISIBLE
                target?.adapter?.run {
                    this?.items = items
                    this?.notifyDataSetChanged()
                }
            } else {
                target?.emptyBinding?.regionLayout?.visibility = View.VISIBLE
                target?.binding?.listView?.visibility = View.GONE
            }
            Unit
        }
        21 -> {
            val response = value as RV<*>
            val target = target as app.ui.YouthOpenDialog
            // Mirrors the close dialog: success clears the password and dismisses, failure keeps
            // the dialog open with an error toast.
            if(response?.status == true) {
                target?.clearPassword()
                target?.dismiss()
            } else ToastUtils.showError(target.requireActivity(), R.string.open_fail)
            Unit
        }
        22 -> {
            val paid = value as Boolean
            val target = target as register.RegisterPayFragment
            // When paid, the next registration step is shown before the paying flag is set, and
            // the payment status view is revealed.
            if(paid) {
                target?.showRegisterSex()
                target?.paying = paid
                target?.binding?.payStatus?.visibility = View.VISIBLE
            } else {
                val activity = target.requireActivity()
                ToastDialog().run { message = "未支付"
                    // The toast dialog queues an empty message with what equal to Constants.ZERO
                    // on its handler, due after 2000 milliseconds, before it is shown.
                    gravity = 1; handler?.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
                    show(activity.supportFragmentManager, "TOAST_DIALOG_FRAGMENT") }
            }
            Unit
        }
        23 -> {
            val paid = value as Boolean
            val target = target as register.RegisterFragment
            // Unlike the pay-step branch, the paying flag and the status view are set before
            // submitRegister runs, so the submit sees the paid state.
            if(paid) {
                target?.paying = paid
                target?.binding?.payStatus?.visibility = View.VISIBLE
                target?.submitRegister()
            } else {
                val activity = target.requireActivity()
                ToastDialog().run { message = "未支付"
                    gravity = 1; handler?.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
                    show(activity.supportFragmentManager, "TOAST_DIALOG_FRAGMENT") }
            }
            Unit
        }
        else -> {
            // The else branch formats the millisecond value as a year-month-day date; for example,
            // the start of 1 January 2000 in the default time zone becomes 2000-01-01.
            val millis = (value as Number).toLong()
            val birth = DateFormat.format("yyyy-MM-dd", millis).toString()
            ((target as register.RegisterBirthdayFragment).binding?.fourthView as TextView?)?.text = birth
            Unit
        }
    }
}
