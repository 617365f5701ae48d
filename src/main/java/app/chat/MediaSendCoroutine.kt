/*
 * Sends an image or video from the device's MediaStore as a chat message. It resolves the content
 * URI, copies the file into the disk cache when a cache is given, then persists and publishes the
 * pending chat before uploading a thumbnail. On a successful upload, the returned URLs go onto the
 * chat, the file is cached again under the remote URL's key, and a ChatParam is emitted with an
 * ack that later updates the same chat. A failed upload marks the chat cancelled, and a logged-out
 * chat is saved but never uploaded.
 */
package app.chat

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import app.imagecache.ChatViewModel as MediaDiskCache
import app.util.JsonUtils
import app.util.AppUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.chat.ChatParam
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.medium.ThumbMVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.ChatDetailE
import java.io.FileInputStream

suspend fun mediaSendCoroutine(
    context: Context,
    viewModel: ChatViewModel,
    chat: ChatVo,
    user: UserVo?,
    cache: MediaDiskCache?
) {
    // chat.media must be non-null; the !! throws here, before anything is cached or saved.
    val id = chat.media!!.id
    val type = chat.media!!.type
    // Any type other than TYPE_MEDIA_IMAGE, null included, is looked up in the video collection.
    val uri = if (type == null || type != Constants.TYPE_MEDIA_IMAGE) {
        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
    } else {
        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    }
    cache?.let {
        // This entry is keyed by the MD5 of the content URI string, while the later copy is keyed
        // by the remote URL.
        val key = MediaDiskCache.md5(uri.toString())
        context.contentResolver.openFileDescriptor(uri, "r").use { parcelFileDescriptor ->
            val fileDescriptor = parcelFileDescriptor?.fileDescriptor
            FileInputStream(fileDescriptor).use { input ->
                val edit = it.videoCache?.edit(key)
                edit?.getFile(Constants.ZERO)?.apply {
                    // readBytes loads the whole file into memory before writing it to the cache
                    // entry's first file.
                    writeBytes(input.readBytes())
                }
                edit?.commit()
            }
        }
    }

    val preferences = viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
    // The sender id comes from the logged-in user stored as JSON; with nothing stored, userVo is
    // null and the param carries a null sender.
    val userKey = preferences.getString("USER_KEY", null)
    val userVo = userKey?.run { JsonUtils.fromJson(this, UserVo::class.java) }
    viewModel.apply {
        updateShowTime(chat)
        val record = ChatDetailE(chat.id, chat.user?.id, JsonUtils.gson.toJson(chat))
        chatDetailStorage.saveOrUpdate(record)
        updateChatItem(chat, Constants.ZERO)
        mediaLiveData.postValue(chat)
        if (!chat.logout) {
            uploadThumbnail(context, chat.media!!) {
                if (it.status) {
                    chat.thumbnailUrl = (it.data as ThumbMVo?)?.thumbnailUrl
                    chat.url = (it.data as ThumbMVo?)?.url
                    // Here it refers to the cache, shadowing the upload result, and chat.url must
                    // be non-null after a successful upload or the !! throws.
                    cache?.let {
                        val key = MediaDiskCache.md5(chat.url!!)
                        context.contentResolver.openFileDescriptor(uri, "r").use { parcelFileDescriptor ->
                            val fileDescriptor = parcelFileDescriptor?.fileDescriptor
                            FileInputStream(fileDescriptor).use { input ->
                                val edit = it.videoCache?.edit(key)
                                edit?.getFile(Constants.ZERO)?.apply {
                                    writeBytes(input.readBytes())
                                }
                                edit?.commit()
                            }
                        }
                    }
                    val param = ChatParam(
                        userVo?.id,
                        user?.id,
                        chat.type,
                        chat.thumbnailUrl,
                        chat.url,
                        chat.width,
                        chat.height,
                        chat.size
                    )
                    // A recipient equal to the stored employee id goes out on the looker channel
                    if (user != null && user.id != null &&
                        context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                            .getLong("EMPLOYEE_ID_KEY", Constants.LONG_ZERO) == user.id
                    ) {
                        // For example, a user.id of 42 with a stored EMPLOYEE_ID_KEY of 42 is
                        // emitted on USER_TO_LOOKER; when no key is stored, Constants.LONG_ZERO is
                        // compared instead.
                        AppUtils.socket.emit(
                            Constants.USER_TO_LOOKER,
                            JsonUtils.gson.toJson(param),
                            LookerChatAck(viewModel, chat, context, user, 0)
                        )
                    } else {
                        AppUtils.socket.emit(
                            Constants.CHAT_ANDROID,
                            JsonUtils.gson.toJson(param),
                            ChatStatusAck(viewModel, chat)
                        )
                    }
                } else {
                    viewModel.markCancelled(chat)
                }
            }
        }
    }
}
