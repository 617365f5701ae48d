package app.chat

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.employee.EmployeeService
import com.telratia.koalas.api.medium.MediumService
import com.telratia.koalas.api.medium.param.CMediumParam
import com.telratia.koalas.api.user.FriendService
import com.telratia.koalas.api.user.UserCodeService
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.chat.RowVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.db.ChatDetailDB
import com.telratia.koalas.db.ChatItemDB
import com.telratia.koalas.db.ChatMediaDB
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.db.NewestFriendDB
import com.telratia.koalas.entity.ChatDetailE
import com.telratia.koalas.entity.ChatItemE
import com.telratia.koalas.entity.ChatMediaE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.NetworkLiveData
import app.util.BitmapLoader
import app.util.JsonMapper
import java.io.IOException
import java.util.Date
import java.util.LinkedList
import java.util.Timer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    val chatDetailStorage = ChatDetailDB.INSTANCE.chatDetailEStorage()
    val chatItemStorage = ChatItemDB.INSTANCE.chatItemEStorage()
    val friendStorage = FriendDB.INSTANCE.friendEStorage()
    val userCodeService = UserCodeService.createService()
    val friendService = FriendService.createService()
    val employeeService = EmployeeService.createService()
    val mediumService = MediumService.createService()
    val chatMediaStorage = ChatMediaDB.INSTANCE.chatMediaEStorage()
    val appHelper = NetworkLiveData(application)
    var statusLiveData = MutableLiveData<Any>()
    var loadingLiveData = MutableLiveData<Long?>()
    val chatListLiveData = MutableLiveData<LinkedList<RowVo>>()
    val errorLiveData = MutableLiveData<Any>()
    var mediaLiveData = MutableLiveData<Any>()
    val chatUpdateLiveData = MutableLiveData<ChatVo>()
    private val saveOrder = Dispatchers.IO.limitedParallelism(1)

    /**
     * Unread messages over all chat rows, for the chat tab's badge.
     */
    val unreadCount: Int
        get() = chatListLiveData.value?.sumOf { it.unreadNumber } ?: 0

    /**
     * Friend requests not yet accepted, for the mine tab's badge. Room refuses main-thread
     * queries on this table, so the count is read on IO.
     */
    val unreadFriend: Int
        get() = runBlocking(Dispatchers.IO) {
            NewestFriendDB.INSTANCE.newestFriendEStorage().getAll().count { !it.accept }
        }

    fun setBlack(userId: Long?, b: Boolean) {
        if (b) {
            val currentList: LinkedList<RowVo>? = chatListLiveData.value
            currentList?.removeIf { it.user?.id == userId }
            // Assigning value must happen on the main thread, unlike the postValue calls
            // elsewhere.
            chatListLiveData.value=currentList

            val chatItem: ChatItemE? = chatItemStorage.getByUserId(userId)
            chatItem?.let {
                chatItemStorage.saveOrUpdate(it.apply { black = true })
            }
        } else {
            val chatItem: ChatItemE? = chatItemStorage.getByUserId(userId)
            chatItem?.let {
                chatItemStorage.saveOrUpdate(it.apply { black = false })
            }
            // Unblocking rebuilds the whole list from storage instead of inserting one row.
            refreshChatList()
        }
    }

    fun refreshChatList() {
        val result = LinkedList<RowVo>()
        for (item in chatItemStorage.getAll()) {
            val chat = JsonMapper.fromJson(item.content, ChatVo::class.java)
            // Every type other than text and video shows the image label.
            var content = Constants.IMAGE_TEXT

            if (chat.type == Constants.TYPE_TEXT) {
                // A text chat must carry a message; a null one throws here.
                content = chat.message!!
            } else if (chat.type == Constants.TYPE_MEDIA_VIDEO) {
                content = Constants.VIDEO_TEXT
            }

            chat.user?.let { user ->
                user.id?.let {
                    val vo = RowVo(user, content, item.unreadNumber, chat.createTime)
                    // addFirst reverses storage order, so the last stored item heads the list.
                    // Items without a user or user id get no row.
                    result.addFirst(vo)
                }
            }
        }

        // postValue lets this run from the IO coroutine in deleteUserChats.
        chatListLiveData.postValue(result)
    }

    fun sendChat(chat: ChatVo, mediaViewModel: app.imagecache.ChatViewModel?) {
        // The download task and the save job run as separate coroutines with no order between
        // them.
        viewModelScope.launch(context = Dispatchers.IO, block = {
            ChatMediaDownloadTask(chat, this@ChatViewModel, mediaViewModel).run()
        })
        // Saved one after another in the order the chats came in, so the row keeps the last one.
        viewModelScope.launch(context = saveOrder, block = {
            SaveChatJob(this@ChatViewModel, chat).run()
        })
    }

    fun scheduleRobotWelcome(context: Context, user: UserVo?) {
        // Exact, case-sensitive match: any other brand returns without reading or writing
        // preferences.
        if (Build.BRAND != Constants.VIVO) return

        val prefs = context.getSharedPreferences("TIME_HELPER", Context.MODE_PRIVATE)
        val lastShownRobot = prefs.getLong("ROBOT_KEY", 0L)
        val now = System.currentTimeMillis()

        // Greet only when no greeting was recorded within the last three minutes
        if (lastShownRobot == Constants.LONG_ZERO || now - lastShownRobot > Constants.THREE_MINUTE_LONG) {
            // The task runs once on a new Timer thread after 1000 ms and gets the current time as
            // popTime.
            Timer().schedule(
                RobotGreetingTask(
                    user = user,
                    context = context,
                    viewModel = this,
                    robotId = now
                ),
                1000
            )
        } else {
            // Inside the three-minute window the stored time is moved to now, so each call
            // restarts the wait. Example: greeting stored at minute 0 and a call at minute 2 store
            // minute 2, so the next greeting needs a call after minute 5.
            context.getSharedPreferences("TIME_HELPER", Context.MODE_PRIVATE)
                .edit().putLong("ROBOT_KEY", now).apply()
        }
    }

    fun updateChatItem(chatVo: ChatVo, unreadNumber: Int) {
        val content: String = if (chatVo.type == Constants.TYPE_TEXT) chatVo.message!! else {
            if (chatVo.type == Constants.TYPE_MEDIA_VIDEO) Constants.VIDEO_TEXT else Constants.IMAGE_TEXT
        }
        val newItem = RowVo(chatVo.user, content, unreadNumber, chatVo.createTime)

        // The list is read and set on the main thread, where earlier posts have landed, so rows
        // updated one right after another (on other threads) do not drop each other.
        Handler(Looper.getMainLooper()).post {
            val currentList: LinkedList<RowVo> = chatListLiveData.value ?: LinkedList()
            var targetVo: RowVo? = null

            // Only the first row with the same user id is replaced; the new row always goes to the
            // top.
            for (vo in currentList) {
                if (vo.user?.id == newItem.user?.id) {
                    targetVo = vo
                    break
                }
            }

            targetVo?.let {
                currentList.remove(it)
            }

            currentList.addFirst(newItem)
            chatListLiveData.value = currentList
        }

        val chatItemE = ChatItemE(chatVo.user?.id, JsonMapper.gson.toJson(chatVo), unreadNumber, false, System.currentTimeMillis())
        chatItemStorage.saveOrUpdate(chatItemE)
    }

    suspend fun uploadThumbnail(
        context: Context,
        media: ChatMediaBean,
        callback: ChatUploadTask
    ) {
        val fileUri: Uri = BitmapLoader.uriOf(media)
        val thumbBitmap: Bitmap? = BitmapLoader.bitmapOf(context, media)
        var fd: ParcelFileDescriptor? = null

        try {
            var requestBody: RequestBody? = null
            if (thumbBitmap != null) {
                val mediaType = "image/jpeg".toMediaTypeOrNull()
                requestBody = MediaRequestBody(mediaType, thumbBitmap, 0)
            }
            val contentDisposition = "file"

            // Both parts use the field name "file" and differ by the filename prefix. A null
            // bitmap or descriptor makes the !! throw, which the catch reports as FAIL.
            val thumbPart = MultipartBody.Part.createFormData(contentDisposition, Constants.STRING_ZERO + Constants.DEFAULT_THUMB_NAME, requestBody!!)

            fd = context.contentResolver.openFileDescriptor(fileUri, "r")

            val requestBody2 = fd?.let {
                val mediaType = media.mimeType?.let { it1 -> it1.toMediaTypeOrNull() }
                MediaRequestBody(mediaType, it, 3)
            }

            val multipartParts = listOf(
                thumbPart,
                MultipartBody.Part.createFormData(contentDisposition, Constants.STRING_ONE + media.name, requestBody2!!)
            )

            val cMediumParam = CMediumParam("chat")
            val resultVo = mediumService.uploadImageThumb(multipartParts, cMediumParam)

            resultVo.let {
                when (it.code) {
                    Constants.SUCCESS -> {
                        callback(RV(true, Constants.SUCCESS, it.data))
                    }
                    else -> {
                        callback(RV(false, Constants.FAIL, null))
                    }
                }
            }
        } catch (e: Exception) {
            // Only IOException is reported as NETWORK_FAIL; every other exception becomes FAIL.
            if (e is IOException) {
                callback(RV(false, Constants.NETWORK_FAIL, null))
            } else {
                callback(RV(false, Constants.FAIL, null))
            }
        } finally {
            fd?.close()
        }
    }

    fun saveMediaRecords(chatVo: ChatVo) {
        val thumbnail: String? = chatVo.thumbnailUrl
        val url: String? = chatVo.url

        // Blank or null URLs are not recorded; both records get the same kind of current
        // timestamp.
        if (!thumbnail.isNullOrBlank()) {
            chatMediaStorage.saveOrUpdate(ChatMediaE(thumbnail, Date().time))
        }

        if (!url.isNullOrBlank()) {
            chatMediaStorage.saveOrUpdate(ChatMediaE(url, Date().time))
        }
    }

    fun updateShowTime(chatVo: ChatVo) {
        // The chat must carry a user; a null user throws here.
        val user: UserVo = chatVo.user!!
        val lastChat: ChatDetailE? = chatDetailStorage.getLastByUserId(user.id)
        val previousVo = lastChat?.let { JsonMapper.fromJson(it.content, ChatVo::class.java) }
        val previousTimestamp = previousVo?.createTime
        val currentTimestamp = chatVo.createTime
        // A time label is shown when more than three minutes passed since the previous message
        val showTime =
            null == previousTimestamp || currentTimestamp.getTime() - previousTimestamp.getTime() > Constants.THREE_MINUTE_LONG
        chatVo.isShowTime = showTime
    }

    fun markSent(chatVo: ChatVo) {
        chatVo.status = Constants.ONE
        chatUpdateLiveData.postValue(chatVo)
        // The list row is updated with zero unread before the detail is written.
        updateChatItem(chatVo, Constants.ZERO)
        val content: String = JsonMapper.gson.toJson(chatVo)
        val chatDetail = ChatDetailE(chatVo.id, chatVo.user?.id, content)
        chatDetailStorage.saveOrUpdate(chatDetail)
    }

    fun markFailed(chatVo: ChatVo) {
        chatVo.status = Constants.TWO
        chatUpdateLiveData.postValue(chatVo)
        updateChatItem(chatVo, Constants.ZERO)
        val content: String = JsonMapper.gson.toJson(chatVo)
        val chatDetail = ChatDetailE(chatVo.id, chatVo.user?.id, content)
        chatDetailStorage.saveOrUpdate(chatDetail)
    }

    /**
     * The detail is stored with its media before setMedia(null), so only the list row is built
     * without media. The status value is the same as for a failed send.
     */
    fun markCancelled(chatVo: ChatVo) {
        chatVo.status = Constants.TWO
        val content: String = JsonMapper.gson.toJson(chatVo)
        val chatDetail = ChatDetailE(chatVo.id, chatVo.user?.id, content)
        chatDetailStorage.saveOrUpdate(chatDetail)
        chatUpdateLiveData.postValue(chatVo)
        chatVo.media = null
        updateChatItem(chatVo, Constants.ZERO)
    }

    fun deleteUserChats(userId: Long?) {
        viewModelScope.launch(context = Dispatchers.IO, block = {
            userId?.let { chatId ->
                chatDetailStorage.deleteByUserId(chatId)
                chatItemStorage.deleteByUserId(chatId)
                refreshChatList()
            }
        })
    }
}
