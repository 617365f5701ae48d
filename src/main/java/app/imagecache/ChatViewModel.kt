/*
 * Holds the chat media stores that the downloaders share: a ChatMediaDB storage handle and
 * separate video and photo disk LRU caches in the app cache directory. Entries are keyed by md5 of
 * an identifier. Both caches are closed in onCleared, so writes must end before then.
 */
package app.imagecache

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.bumptech.glide.disklrucache.DiskLruCache
import com.telratia.koalas.api.Constants
import com.telratia.koalas.db.ChatMediaDB
import com.telratia.koalas.storage.ChatMediaEStorage
import helper.AppUtils
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ChatViewModel (application: Application) : AndroidViewModel(application) {

    val storage: ChatMediaEStorage = ChatMediaDB.INSTANCE.chatMediaEStorage()
    /**
     * The app version code serves as the cache version, so DiskLruCache drops existing entries
     * when it changes. Constants.ONE sets the number of files per entry, and getCacheQuota sets
     * the size limit in bytes.
     */
    val videoCache: DiskLruCache? = DiskLruCache.open(File(application.cacheDir, "chat_video_cache"),  AppUtils.getVersionCode(getApplication<Application>()).toInt(), Constants.ONE, AppUtils.getCacheQuota(getApplication<Application>()))
    val photoCache: DiskLruCache? = DiskLruCache.open(File(application.cacheDir, "chat_photo_cache"),  AppUtils.getVersionCode(getApplication<Application>()).toInt(), Constants.ONE, AppUtils.getCacheQuota(getApplication<Application>()))

    override fun onCleared() {
        videoCache?.close()
        photoCache?.close()
        super.onCleared()
    }

    //check if there thumbnail already downloaded
    fun getPhotoFileForUri(uri: Uri): File? {
        val key = md5(uri.toString())
        // get returns null when the key has no committed entry, which makes the returned file
        // null.
        val snapshot=  photoCache?.get(key)
        return snapshot?.getFile(Constants.ZERO)

    }

    //check if the thumbnail already downloaded
   fun getPhotoFile(mediaId: String?): File? {

        if(mediaId!=null) {
            val key = md5(mediaId)
            val snapshot = photoCache?.get(key)

            return snapshot?.getFile(Constants.ZERO)

        }else{
            return null
        }

    }

    companion object{

        fun md5(message: String): String {
            try {
                // Create MD5 Hash
                val digest = MessageDigest
                        .getInstance("MD5")
                digest.update(message.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuilder()
                for (aMessageDigest in messageDigest) {
                    // Masking with 0xFF maps a negative byte into 0..255, and the loop pads each
                    // value to two digits. For example, -1 gives "ff", and 10 gives "a", which
                    // becomes "0a", so the key is always 32 hex characters.
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    while (h.length < 2)
                        h = "0$h"
                    hexString.append(h)
                }
                return hexString.toString()

            } catch (e: NoSuchAlgorithmException) {
            }

            // This fallback is reached only when MD5 is unavailable, and it returns the message's
            // decimal hashCode.
            return message.hashCode().toString()
        }

    }

}
