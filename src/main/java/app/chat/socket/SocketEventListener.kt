/*
 * Handles incoming Socket.IO events for the home screen, with one listener instance per event and
 * `eventIndex` choosing the branch. Each branch except 0 parses `args[0]` with `JsonUtils` into a
 * chat, anchor or friend value object and routes it to a view model held by `fragment`. Chat
 * messages are stamped with a local id taken from a counter in the `ID_BUILDER` preferences, and
 * every branch that touches the counter must read, increment and commit it before assigning.
 * Unread-queue branches (1, 3, 5, 7, 9) report the record id back by emitting on their queue name,
 * while live branches (2, 4, 6, 8, else) answer through the `Ack` in the arguments.
 */
package app.chat.socket

import android.content.Context
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.user.task.InsertFriend
import app.user.task.SaveNewestFriendCoroutine
import app.util.AppUtils
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.AckIo
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.chat.UnChatVo
import com.telratia.koalas.bean.chat.UnNewestFriendVo
import com.telratia.koalas.bean.chat.UnUserAnchorVo
import com.telratia.koalas.bean.chat.UserAnchorVo
import com.telratia.koalas.bean.common.TomoVo
import com.telratia.koalas.bean.mine.NewestFriendVo
import io.socket.client.Ack
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The listener keeps no state of its own: `fragment` supplies the context and the `mainModel`,
 * `chatModel`, `sessionModel`, `unreadModel`, `profileModel` and `settingsModel` that receive
 * parsed data, and `eventIndex` fixes the branch for every call.
 */
class SocketEventListener(val fragment: HomeFragment, val eventIndex: Int) : Emitter.Listener {

    /**
     * Called by the socket client with the event's arguments. `args.first()` throws
     * `NoSuchElementException` on an empty array, so every branch but 0 needs at least one
     * argument. Ack branches also need an `Ack` at index `Constants.ONE`, or the cast or the index
     * lookup throws.
     */
    override fun call(vararg args: Any?) {
        when (eventIndex) {
            // Asks the server for all five unread queues at once. Each emit is skipped when
            // `fragment.context` is null, so nothing is requested from a detached fragment.
            0 -> {
                //ask unread
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_ADD_FRIEND) }
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_AGREE_FRIEND) }
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_CHAT_ANDROID) }
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_LOOKER_TO_USER) }
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_LOOKER_TO_USER_ANCHOR) }
            }
            1 -> {
                (args.first())?.let {
                    // The unread wrapper carries its own server record id in `id` and the actual
                    // message in `chat`. A null `chat` skips the message work but still sends the
                    // acknowledgement below.
                    val incomingAppFirst =
                            JsonUtils.fromJson(it.toString(), UnChatVo::class.java)
                    incomingAppFirst.chat?.let { unChatApFirst ->
                        val pref =
                                fragment.requireContext().getSharedPreferences(
                                        "ID_BUILDER",
                                        Context.MODE_PRIVATE
                                )
                        // The counter is shared by every chat branch. A missing key starts at
                        // `LONG_ZERO`, so a stored 41 becomes 42, is written, and becomes this
                        // message's id.
                        var id =
                                pref.getLong(
                                        "CHAT_DETAIL_ID_KEY",
                                        Constants.LONG_ZERO
                                )
                        id += Constants.ONE
                        // `commit()` writes synchronously, so the next event handled on this
                        // thread reads the new value rather than reusing the same id.
                        pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                        unChatApFirst.id = id
                        unChatApFirst.orientation = Constants.LEFT
                        // The sender's nickname is replaced by one of two fixed strings, chosen by
                        // whether `Build.BRAND` equals `Constants.VIVO`. Profile and status are
                        // then forced to `ONE`.
                        if (Build.BRAND == Constants.VIVO) {
                            unChatApFirst.user?.nickname = "示例工作室"
                        } else {
                            unChatApFirst.user?.nickname = "开发者"
                        }
                        unChatApFirst.user?.profile = Constants.ONE
                        unChatApFirst.status = Constants.ONE
                        // Both calls use safe access, so a null `mainModel` drops the message
                        // silently.
                        fragment.mainModel?.sendChat(unChatApFirst, fragment.chatModel)
                    }
                    // Emits the wrapper's record id on the same event name used to request the
                    // queue in branch 0. A null `id` is sent as a null argument.
                    fragment.context?.let {
                        AppUtils.socket.emit(
                                Constants.UNREAD_LOOKER_TO_USER,
                                incomingAppFirst.id?.toString()
                        )
                    }
                }
            }
            // Handles a live chat with the same stamping and nickname override as branch 1, but on
            // a bare `ChatVo`. The `Ack` call sits outside the `let`, so it runs even when the
            // payload is null. The `Ack` receives `AckIo` wrapping the current loading value, or
            // null if `mainModel` or its value is null.
            2 -> {
                (args.first())?.let {
                    val vo: ChatVo =
                            JsonUtils.fromJson(it.toString(), ChatVo::class.java)
                    val pref =
                            fragment.requireContext().getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
                    var id =
                            pref.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO)
                    id += Constants.ONE
                    pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                    vo.id = id
                    vo.orientation = Constants.LEFT
                    if (Build.BRAND == Constants.VIVO) {
                        vo.user?.nickname = "示例工作室"
                    } else {
                        vo.user?.nickname = "开发者"
                    }
                    vo.user?.profile = Constants.ONE
                    vo.status = Constants.ONE
                    fragment.mainModel?.sendChat(vo, fragment.chatModel)
                }
                (args[Constants.ONE] as Ack).call(
                        JsonUtils.gson.toJson(AckIo(fragment.mainModel?.loadingLiveData?.value))
                )
            }
            // Handles an unread anchor record by loading the session record for `anchor.toId`,
            // then acknowledging the record id. No acknowledgement is sent when the payload is
            // null.
            3 -> (args.first())?.let {
                val vo = JsonUtils.fromJson(
                        it.toString(),
                        UnUserAnchorVo::class.java
                )
                fragment.sessionModel?.loadRecord(
                        vo.anchor.toId
                )
                fragment.context?.let { AppUtils.socket.emit(Constants.UNREAD_LOOKER_TO_USER_ANCHOR, vo.id.toString()) }
            }
            // The live anchor event carries `toId` directly instead of inside an `anchor` field,
            // and it is acknowledged with the same `AckIo` payload as branch 2.
            4 -> {
                (args.first())?.let {
                    val vo =
                            JsonUtils.fromJson(it.toString(), UserAnchorVo::class.java)
                    fragment.sessionModel?.loadRecord(
                            vo.toId
                    )
                }
                (args[Constants.ONE] as Ack).call(
                        JsonUtils.gson.toJson(AckIo(fragment.mainModel?.loadingLiveData?.value))
                )
            }
            // Handles an unread new-friend record. The save runs on `Dispatchers.IO` in the unread
            // model's `viewModelScope`, so it is cancelled if that model is cleared.
            5 -> {
                (args.first())?.let {
                    val unAddFrVo =
                            JsonUtils.fromJson(
                                    it.toString(),
                                    UnNewestFriendVo::class.java
                            )
                    fragment.unreadModel?.let { unreadModel ->
                        val newestFriend = unAddFrVo.newestFriend
                        // `launch` returns immediately, so the acknowledgement below is emitted
                        // before the save has finished or failed.
                        unreadModel.viewModelScope.launch(Dispatchers.IO) {
                            SaveNewestFriendCoroutine(unreadModel, newestFriend)()
                        }
                    }
                    // Skipped when the fragment is detached, which leaves the record
                    // unacknowledged on the server.
                    fragment.context?.apply {
                        AppUtils.socket.emit(
                                Constants.UNREAD_ADD_FRIEND,
                                unAddFrVo.id?.toString()
                        )
                    }
                }
            }
            // Handles a live new friend. Unlike branches 2 and 4, the `Ack` here echoes the raw
            // first argument back unchanged instead of an `AckIo`.
            6 -> {
                (args.first())?.let {
                    val newestFriendVo =
                            JsonUtils.fromJson(it.toString(), NewestFriendVo::class.java)
                    fragment.unreadModel?.let { unreadModel ->
                        unreadModel.viewModelScope.launch(Dispatchers.IO) {
                            SaveNewestFriendCoroutine(unreadModel, newestFriendVo)()
                        }
                    }
                }
                (args[Constants.ONE] as Ack).call(args[Constants.ZERO])
            }
            // Handles an unread friend-accepted record. The incoming chat is turned into a text
            // message holding the `agree_friend_ask` string and is sent with a null second
            // argument instead of `chatModel`.
            7 -> {
                (args.first())?.let {
                    val unAgrFrVo =
                            JsonUtils.fromJson(it.toString(), UnChatVo::class.java)
                    unAgrFrVo.chat?.let { unChat ->
                        val pref =
                                fragment.requireContext().getSharedPreferences(
                                        "ID_BUILDER",
                                        Context.MODE_PRIVATE
                                )
                        var id =
                                pref.getLong(
                                        "CHAT_DETAIL_ID_KEY",
                                        Constants.LONG_ZERO
                                )
                        id += Constants.ONE
                        pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                        unChat.id = id
                        unChat.orientation = Constants.LEFT
                        // Type and message are overwritten after the id is assigned, so whatever
                        // text the server sent is discarded.
                        unChat.type = Constants.TYPE_TEXT
                        unChat.message = fragment.getString(R.string.agree_friend_ask)
                        unChat.status = Constants.ONE
                        fragment.mainModel?.sendChat(unChat, null)
                        fragment.profileModel?.let { profileModel ->
                            val user = unChat.user
                            profileModel.viewModelScope.launch(Dispatchers.IO) {
                                // `user!!` is evaluated inside the coroutine, so a chat without a
                                // user throws on the IO dispatcher rather than in this call.
                                InsertFriend(user!!, profileModel)()
                            }
                        }
                        // Posts a `TomoVo` built from the new friend's id and two fixed flags,
                        // `true` and `false`. The id may be null when `user` is null.
                        fragment.settingsModel?.postTomo(
                                TomoVo(
                                        unChat.user?.id,
                                        true,
                                        false
                                )
                        )
                    }
                    fragment.context?.apply {
                        AppUtils.socket.emit(
                                Constants.UNREAD_AGREE_FRIEND,
                                unAgrFrVo.id?.toString()
                        )
                    }
                }
            }
            // Handles a live friend-accepted event with the same rewrite, friend insert and
            // `postTomo` as branch 7, on a bare `ChatVo`. The raw payload is echoed through the
            // `Ack`, as in branch 6.
            8 -> {
                (args.first())?.let {
                    val vo: ChatVo =
                            JsonUtils.fromJson(it.toString(), ChatVo::class.java)
                    val pref =
                            fragment.requireContext().getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
                    var id =
                            pref.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO)
                    id += Constants.ONE
                    pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                    vo.id = id
                    vo.orientation = Constants.LEFT
                    vo.type = Constants.TYPE_TEXT
                    vo.message = fragment.getString(R.string.agree_friend_ask)
                    vo.status = Constants.ONE
                    fragment.mainModel?.sendChat(vo, null)
                    fragment.profileModel?.let { profileModel ->
                        val user = vo.user
                        profileModel.viewModelScope.launch(Dispatchers.IO) {
                            InsertFriend(user!!, profileModel)()
                        }
                    }
                    fragment.settingsModel?.postTomo(
                            TomoVo(
                                    vo.user?.id,
                                    true,
                                    false
                            )
                    )
                }
                (args[Constants.ONE] as Ack).call(args[Constants.ZERO])
            }
            // Handles an unread plain chat. It gets a counter id, left orientation and status
            // `ONE`, but unlike branch 1 it keeps the sender's nickname and profile.
            9 -> {
                (args.first())?.let {
                    val incomingChatAndroid =
                            JsonUtils.fromJson(it.toString(), UnChatVo::class.java)
                    incomingChatAndroid.chat?.let { unChatAndroid ->
                        val pref =
                                fragment.requireContext().getSharedPreferences(
                                        "ID_BUILDER",
                                        Context.MODE_PRIVATE
                                )
                        var id =
                                pref.getLong(
                                        "CHAT_DETAIL_ID_KEY",
                                        Constants.LONG_ZERO
                                )
                        id += Constants.ONE
                        pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                        unChatAndroid.id = id
                        unChatAndroid.orientation = Constants.LEFT
                        unChatAndroid.status = Constants.ONE
                        fragment.mainModel?.sendChat(unChatAndroid, fragment.chatModel)
                    }
                    fragment.context?.apply {
                        AppUtils.socket.emit(
                                Constants.UNREAD_CHAT_ANDROID,
                                incomingChatAndroid.id?.toString()
                        )
                    }
                }
            }
            else -> {
                (args.first())?.let {
                    // Reached by any index above 9 or below 0. A live plain chat is stamped like
                    // branch 9 and acknowledged with `AckIo`, as in branch 2.
                    val vo: ChatVo =
                            JsonUtils.fromJson(it.toString(), ChatVo::class.java)
                    val pref =
                            fragment.requireContext().getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
                    var id =
                            pref.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO)
                    id += Constants.ONE
                    pref.edit().putLong("CHAT_DETAIL_ID_KEY", id).commit()
                    vo.id = id
                    vo.orientation = Constants.LEFT
                    vo.status = Constants.ONE
                    fragment.mainModel?.sendChat(vo, fragment.chatModel)
                }
                (args[Constants.ONE] as Ack).call(
                        JsonUtils.gson.toJson(AckIo(fragment.mainModel?.loadingLiveData?.value))
                )
            }
        }
    }
}
