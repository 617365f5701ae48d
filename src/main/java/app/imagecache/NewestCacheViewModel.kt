/*
 * Downloads an image over HTTP, reports the decoded bitmap or a failure to a handler on the Main
 * dispatcher, and stores the raw downloaded bytes in a 1 GiB disk cache keyed by the URL's MD5
 * hex, where getNewestFile can find them later. The cache is versioned by the app's version code
 * and closed in onCleared.
 */
package app.imagecache

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import com.bumptech.glide.disklrucache.DiskLruCache
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 最新数据缓存
 */
class NewestCacheViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * getCurrentVersionCode runs here during construction, so after an app update DiskLruCache
     * discards the earlier cache contents.
     */
    private val newestCache = DiskLruCache.open(
        File(context.cacheDir, "newest_cache"),
        getCurrentVersionCode(getApplication<Application>()),
        Constants.ONE,
        1024 * 1024 * 1024L
    )

    companion object {
        fun md5Hex(input: String): String {
            return try {
                val md = MessageDigest.getInstance("MD5")
                val array = md.digest(input.toByteArray())
                val sb = StringBuilder()
                for (b in array) {
                    // Same encoding as CacheViewModel.md5Hex, so a URL maps to the same key in
                    // both caches.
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

    // 当前应用的版本号，用作缓存版本
    private fun getCurrentVersionCode(context: Context): Int {
        val sdkInt = Build.VERSION.SDK_INT
        // API 33 added the PackageInfoFlags overload; older releases take the int flags.
        val packageInfo: PackageInfo = if (sdkInt >= 33) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(Constants.ZERO.toLong())
            )
        } else {
            context.packageManager.getPackageInfo(context.packageName, Constants.ZERO)
        }
        // longVersionCode holds versionCodeMajor in its upper 32 bits, so toInt keeps only the
        // plain versionCode; before API 28 versionCode is read directly.
        return (if (sdkInt >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()).toInt()
    }

    fun getNewestFile(fileUrl: String): File? {
        val key = md5Hex(fileUrl)
        val snapshot: DiskLruCache.Value? = newestCache?.get(key)
        return snapshot?.getFile(Constants.ZERO)
    }

    /**
     * Nothing here switches dispatcher for the request: execute blocks whatever thread the
     * caller's coroutine runs on, and only the handler calls move to Main.
     */
    suspend fun loadImage(fileUrl: String, resultHandler: (RV<Bitmap>) -> Any?) {
        try {
            val key = md5Hex(fileUrl)
            val request = Request.Builder().url(fileUrl).get().build()
            val client = OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            val response = client.newCall(request).execute()
            // bytes() reads the whole body into memory, and that same array is both decoded and
            // written to the cache.
            val bytes: ByteArray? = response.body?.bytes()
            // An error status or a missing body is reported as a failure, and nothing is cached.
            if (!response.isSuccessful || bytes == null) {
                withContext(Dispatchers.Main) { resultHandler.invoke(RV<Bitmap>(false, Constants.FAIL, null)) }
                return
            } else {
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // The handler receives the result before the cache write, and a failure while
                // caching is caught below and aborts the edit without reporting anything, since
                // success was already delivered.
                withContext(Dispatchers.Main) { resultHandler.invoke(RV<Bitmap>(true, Constants.SUCCESS, bitmap)) }
                // 保存到缓存
                var editor: DiskLruCache.Editor? = null
                try {
                    editor = newestCache?.edit(key)
                    // The raw downloaded bytes are stored rather than a re-encoded bitmap, so the
                    // cached file keeps the server's format.
                    editor?.getFile(Constants.ZERO)?.writeBytes(bytes)
                    editor?.commit()
                } catch (e: Exception) {
                    editor?.abortUnlessCommitted()
                }
            }
        } catch (e: Exception) {
            // Network errors and timeouts reach the handler as FAIL on Main.
            withContext(Dispatchers.Main) { resultHandler.invoke(RV<Bitmap>(false, Constants.FAIL, null)) }
        }
    }

    override fun onCleared() {
        newestCache?.close()
        super.onCleared()
    }
}
