/*
 * Downloads the image at a URL, decodes it, and hands the result to the callback on the main
 * thread. It then stores the raw bytes in the given disk cache, keyed by CacheViewModel.md5Hex of
 * the URL. The network call blocks the calling coroutine's thread, so the caller chooses the
 * dispatcher. If the cache write fails, the edit is aborted and the error is swallowed.
 */
package app.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.disklrucache.DiskLruCache
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

suspend fun CacheViewModel.loadBitmap(url:String, disklruCache:DiskLruCache?, callback:( RV<Bitmap?> )->Any?) {

    try {

        val md5key = CacheViewModel.md5Hex(url)


        // FORCE_NETWORK makes OkHttp skip any HTTP cache and always go to the server.
        val request = Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build()

        var okHttpClient = OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()

        val response = okHttpClient.newCall(request).execute()


        // This is null when the status is outside 200..299 or there is no body, and both cases go
        // to the FAIL branch.
        val bytes:ByteArray? = if (response.isSuccessful) response.body?.bytes() else null

        if (bytes != null) {

            // decodeByteArray returns null for bytes it cannot decode, and that null is still
            // passed on with Constants.SUCCESS.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

            // deliver the result on the main thread
            withContext(Dispatchers.Main){
                callback.invoke(RV(true, Constants.SUCCESS, bitmap))
            }


            var editor: DiskLruCache.Editor? = null
            try {
                // With no cache, or with the entry already being edited, editor stays null and
                // nothing is written.
                editor = disklruCache?.edit(md5key)
                val cacheFile: File? = editor?.getFile(Constants.ZERO)
                if (cacheFile != null) {
                    cacheFile.writeBytes(bytes)
                }

                editor?.commit()
            } catch (e: Exception) {
                editor?.abortUnlessCommitted()
            }

        } else {

            withContext(Dispatchers.Main){
                callback.invoke( RV(false, Constants.FAIL, null))
            }

        }

        response.close()

    } catch (e: Exception) {

        // An exception before a result was delivered triggers a callback with FAIL.
        withContext(Dispatchers.Main){
            callback.invoke( RV(false, Constants.FAIL, null))

        }

    }

}
