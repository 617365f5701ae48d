/*
 * Starts background downloads for one chat message's media, chosen by message type. For images,
 * the thumbnail URL is recorded in chatMediaStorage with the current time; this is the store that
 * MediaCleanupTask reads. The message URL is then fetched through ThumbnailDownloader. For videos,
 * the thumbnail and the full media are fetched separately. Nothing is downloaded when the
 * image-cache view model is null, and other types do nothing.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import app.imagecache.ChatViewModel as ImageCacheViewModel
import app.imagecache.MediaDownloader
import app.imagecache.ThumbnailDownloader
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.entity.ChatMediaE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

class ChatMediaDownloadTask(private val chatVo: ChatVo,
                            private val viewModel: ChatViewModel,
                            private val scope: ImageCacheViewModel?) {
    fun run() {
        when (chatVo.type) {
            Constants.TYPE_MEDIA_IMAGE -> {
                if (null != chatVo.thumbnailUrl) {
                    viewModel.chatMediaStorage.saveOrUpdate(
                            ChatMediaE(chatVo.thumbnailUrl!!, Date().time))
                }
                chatVo.url?.let {
                    scope?.run {
                        // Each download runs on the IO dispatcher in the image-cache view model's
                        // scope, so it is cancelled when that model is cleared.
                        viewModelScope.launch(Dispatchers.IO) { ThumbnailDownloader(it, this@run).run() }
                    }
                }
            }
            Constants.TYPE_MEDIA_VIDEO -> {
                chatVo.thumbnailUrl?.let { thumbnailUrl ->
                    scope?.run {
                        viewModelScope.launch(Dispatchers.IO) { ThumbnailDownloader(thumbnailUrl, this@run).run() }
                    }
                }
                chatVo.url?.let { url ->
                    scope?.run {
                        viewModelScope.launch(Dispatchers.IO) { MediaDownloader(url, this@run).run() }
                    }
                }
            }
            else -> {}
        }
    }
}
