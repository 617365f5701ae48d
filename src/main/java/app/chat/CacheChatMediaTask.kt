/*
 * Caches a chat's media locally, records the chat, and then starts its upload. execute writes a
 * PNG copy of the decoded bitmap into the photo cache and the raw bytes behind the media URI into
 * the video cache, both under the same URI-derived key. It then reads the stored user from
 * preferences, updates the view model's show time, chat detail storage and chat item, and posts
 * the chat to mediaLiveData. Only when chat.logout is false does it launch uploadChatMedia,
 * handing the bitmap, URI and both users to a ChatThumbnailCallback.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import androidx.lifecycle.viewModelScope
import app.imagecache.ChatViewModel as MediaDiskCache
import app.util.BitmapLoader
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.ChatDetailE
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CacheChatMediaTask(
    private val chat: ChatVo,
    private val context: Context,
    private val cacheEntry: MediaDiskCache?,
    private val viewModel: ChatViewModel,
    private val user: UserVo?,
) {
    /**
     * Throws if chat.media is null; when cacheEntry is non-null the bitmap must also decode, since
     * it is asserted non-null before compressing.
     */
    suspend fun execute() {
        val media = chat.media!!
        val uri = BitmapLoader.uriOf(media)
        val bitmap = BitmapLoader.bitmapOf(context, chat.media)

        // Save bitmap to cache
        cacheEntry?.let { cache ->
            // Save to bitmap cache file
            val cacheBitmapFileKey = MediaDiskCache.md5(uri.toString())
            val byteArrayOutPutStream = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutPutStream)
            // Cache file
            val bitmapFileEditor = cache.photoCache?.edit(cacheBitmapFileKey)
            bitmapFileEditor?.getFile(Constants.ZERO)?.writeBytes(byteArrayOutPutStream.toByteArray())
            // A null editor skips both the write and the commit, leaving the cache unchanged.
            bitmapFileEditor?.commit()
            byteArrayOutPutStream.close()

        }

        cacheEntry?.let { cache ->

            // Save to uri cache file
            val cacheUriFileKey = MediaDiskCache.md5(uri.toString())
            val uriParcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
            // use closes the descriptor once the copy ends, even when the copy throws.
            uriParcelFileDescriptor.use {
            val uriInputStream = FileInputStream(uriParcelFileDescriptor?.fileDescriptor)
            uriInputStream.use {
            // Cache file
            val uriFileEditor = cache.videoCache?.edit(cacheUriFileKey)
            // readBytes loads the whole file into memory before it is written to the cache file.
            uriFileEditor?.getFile(Constants.ZERO)?.writeBytes(uriInputStream.readBytes())
            uriFileEditor?.commit()
            uriInputStream.close()
            }
            }

        }

        val sharedPreferences: SharedPreferences =
            viewModel.getApplication<Application>().getSharedPreferences(
                "USER_HELPER",
                Context.MODE_PRIVATE
            )
        val userStr = sharedPreferences.getString("USER_KEY", null)
        val storedUser = userStr?.let { JsonUtils.fromJson(it, UserVo::class.java) }

        // These local updates and the post to mediaLiveData all happen before the upload is
        // launched, so observers see the chat before any upload result.
        viewModel.updateShowTime(chat)

        val chatDetailE = ChatDetailE(chat.id, chat.user?.id, JsonUtils.gson.toJson(chat))
        viewModel.chatDetailStorage.saveOrUpdate(chatDetailE)

        viewModel.updateChatItem(chat, Constants.ZERO)

        viewModel.mediaLiveData.postValue(chat)

        if (!chat.logout) {
            val mediaItem = chat.media!!
            val thumbnailCallback =
                ChatThumbnailCallback(chat, cacheEntry, bitmap, uri, context, storedUser, user, viewModel)
            // launch returns at once, so execute finishes without waiting for the upload, which
            // runs in viewModelScope on the IO dispatcher.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                uploadChatMedia(
                    mediaItem,
                    context,
                    viewModel,
                    thumbnailCallback
                )
            }
        }

    }
}
