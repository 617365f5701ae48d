/*
 * Finishes sending an image or video chat once its upload result arrives. A successful result
 * fills in the chat's thumbnail and full URLs. If an image cache is present, it copies the local
 * bitmap and the file behind the uri into the photo and video disk caches, keyed by md5 of those
 * URLs. It then emits the chat on the socket to either the looker event or the normal chat event.
 * A failed result only calls markCancelled.
 */
package app.chat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.imagecache.ChatViewModel as MediaCache
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.chat.ChatParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.medium.ThumbMVo
import com.telratia.koalas.bean.user.UserVo
import java.io.ByteArrayOutputStream
import java.io.FileInputStream

class ChatThumbnailCallback(
    private val chat: ChatVo,
    private val imageCache: MediaCache?,
    private val bitmap: Bitmap?,
    private val uri: Uri,
    private val context: Context,
    private val sender: UserVo?, private val receiver: UserVo?,
    private val viewModel: ChatViewModel
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        // The cast throws ClassCastException if the callback receives anything other than an RV.
        val rv = it as RV<*>
        if (rv.status) {
            // 获取图片相关信息
            chat.thumbnailUrl = (rv.data as ThumbMVo?)?.thumbnailUrl
            chat.url = (rv.data as ThumbMVo?)?.url

            // 缓存缩略图
            if (imageCache != null) {
                // These !! throw when a cache is present but the server returned no thumbnail URL
                // or no bitmap was passed in.
                val thumbnailUrl = chat.thumbnailUrl!!
                val thumbnail = bitmap!!
                // Keying by md5 of the URL means a later lookup by the same URL resolves to this
                // entry, so the uploaded image is already cached locally.
                val key = MediaCache.md5(thumbnailUrl)
                val out = ByteArrayOutputStream()
                // PNG is lossless, so compress ignores the quality value 100 here.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out)
                val editor = imageCache.photoCache?.edit(key)
                editor?.getFile(Constants.ZERO)?.writeBytes(out.toByteArray())
                editor?.commit()
                out.close()
            }

            // 缓存原始图片
            if (imageCache != null) {
                // The original bytes are read from the content uri wholly into memory by
                // readBytes, so a large video is held in a single array before being written.
                val key = MediaCache.md5(chat.url!!)
                context.contentResolver.openFileDescriptor(uri, "r").use { pfd ->
                    val file = pfd?.fileDescriptor
                    FileInputStream(file).use { input ->
                        val editor = imageCache.videoCache?.edit(key)
                        editor?.getFile(Constants.ZERO)?.writeBytes(input.readBytes())
                        editor?.commit()
                    }
                }
            }

            // 将聊天的信息推送给对方
            val param = ChatParam(sender?.id, receiver?.id, chat.type, chat.thumbnailUrl, chat.url, chat.width, chat.height, chat.size, chat.duration)
            // The routing is the same as for a text send, but LookerChatAck receives 2 here
            // instead of 1.
            when (receiver != null && context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getLong("EMPLOYEE_ID_KEY", Constants.LONG_ZERO) == receiver.id) {
                // 主动聊天
                false -> ToastUtils.socket.emit(Constants.CHAT_ANDROID, JsonUtils.gson.toJson(param), ChatAckCallback(viewModel, chat))
                // 被动查岗
                true -> ToastUtils.socket.emit(Constants.USER_TO_LOOKER, JsonUtils.gson.toJson(param), LookerChatAck(viewModel, chat, context, receiver, 2))
            }
        } else viewModel.markCancelled(chat)
    }
}
