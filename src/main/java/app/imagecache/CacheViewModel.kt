/*
 * Keeps two size-capped disk caches of image data, portraits and media, keyed by the MD5 hex of
 * the source URL. Lookups return an entry's file or null, portraits are stored as PNG, async loads
 * run loadBitmap on the IO dispatcher, and onCleared closes both caches.
 */
package app.imagecache

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.disklrucache.DiskLruCache
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import helper.AppUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both caches carry the app version code, and DiskLruCache discards a journal written under
 * another version. In 2048 * 1024 * 1024L, 2048 * 1024 = 2,097,152 is still an Int, and only the
 * Long factor lifts the product to 2,147,483,648.
 */
class CacheViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * 头像缓存
     */
    val portraitCache = DiskLruCache.open(
        File(context.cacheDir, "portrait_cache"),
        AppUtils.getVersionCode(getApplication<Application>()).toInt(),
        Constants.ONE,
        1024 * 1024 * 1024L
    )

    /**
     * 内容对象缓存
     */
    val mediaCache = DiskLruCache.open(
        File(context.cacheDir, "inner_media_cache"),
        AppUtils.getVersionCode(getApplication<Application>()).toInt(),
        Constants.ONE,
        2048 * 1024 * 1024L
    )

    companion object {
        fun md5Hex(input: String): String {
            return try {
                val md = MessageDigest.getInstance("MD5")
                val array = md.digest(input.toByteArray())
                val sb = StringBuilder()
                for (b in array) {
                    // Masking turns a negative byte into 0..255 (-1 gives ff), and a lone digit
                    // such as a (byte 10) is padded to 0a, so 16 digest bytes give 32 characters.
                    val hex = Integer.toHexString(0xFF and b.toInt())
                    if (hex.length == 1) sb.append('0')
                    sb.append(hex)
                }
                sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                input.hashCode().toString() // 简单降级策略
            }
        }
    }

    /**
     * Null when the URL was never cached; otherwise the file at index Constants.ZERO, the slot
     * every read and write here uses.
     */
    fun getMediaFile(stringUrl: String): File? {
        val key = md5Hex(stringUrl)
        val snapshot: DiskLruCache.Value? = mediaCache?.get(key)
        return snapshot?.getFile(Constants.ZERO)
    }

    fun getPortraitFile(stringUrl: String): File? {
        val key = md5Hex(stringUrl)
        val snapshot: DiskLruCache.Value? = portraitCache?.get(key)
        return snapshot?.getFile(Constants.ZERO)
    }

    fun loadMediaAsync(stringUrl: String, resultHandler: (RV<Bitmap?>) -> Any?) {
        viewModelScope.launch(Dispatchers.IO) { loadBitmap(stringUrl, mediaCache, resultHandler) }
    }

    fun savePortrait(stringUrl: String, bitmap: Bitmap) {
        // 保存到缓存（格式为PNG）
        val key = md5Hex(stringUrl)
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // edit returns null while another edit of this key is open, and the null-safe chain then
        // writes nothing; the finally releases the edit if writing or commit threw.
        val editor = portraitCache?.edit(key)
        try {
            editor?.getFile(Constants.ZERO)?.writeBytes(baos.toByteArray())
            editor?.commit()
        } finally {
            editor?.abortUnlessCommitted()
        }
        baos.close()
    }

    fun loadPortraitAsync(stringUrl: String, resultHandler: (RV<Bitmap?>) -> Any?) {
        viewModelScope.launch(Dispatchers.IO) { loadBitmap(stringUrl, portraitCache, resultHandler) }
    }

    override fun onCleared() {
        portraitCache?.close()
        mediaCache?.close()
        super.onCleared()
    }
}
