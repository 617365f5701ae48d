/*
 * Downloads a chat media item by id into the view model's video cache, then records the id with
 * the current time in storage. run() blocks on the network, so it belongs on a background thread.
 * Any failure is printed and leaves storage unchanged.
 */
package app.imagecache

import com.bumptech.glide.disklrucache.DiskLruCache
import com.telratia.koalas.api.Constants
import com.telratia.koalas.entity.ChatMediaE
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

class MediaDownloader(val mediaId:String, val viewModel:ChatViewModel)
{

    fun run() {

        try {

            val url = Constants.MEDIUM_URL + mediaId

            val md5key = ChatViewModel.md5(mediaId)


            val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()

            val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()

            val response = okHttpClient.newCall(request).execute()
            // use closes the response on every exit, and each return inside it leaves run()
            // entirely, skipping the storage update.
            response.use {
            if (!response.isSuccessful) return
            val bodySource = response.body?.source()

            val editor: DiskLruCache.Editor? = viewModel.videoCache?.edit(md5key)
            if (editor == null) return
            try {
                val cacheFile: File? = editor.getFile(Constants.ZERO)

                if (cacheFile != null) {
                    // readByteArray holds the whole body in memory before it is written as the
                    // entry's file.
                    cacheFile.writeBytes(bodySource!!.readByteArray())
                } else {
                    editor.abortUnlessCommitted()
                    return
                }

                editor.commit()
            } catch (ex: Exception) {
                editor.abortUnlessCommitted()
                // The exception is rethrown so the outer catch prints it and the storage record is
                // not saved.
                throw ex
            }
            }

            val e = ChatMediaE(
                    mediaId,
                    Date().time
            )

            viewModel.storage.saveOrUpdate(e)


        }catch (e:Exception){

            e.printStackTrace()

        }

    }

}
