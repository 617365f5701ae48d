/*
 * Downloads a media item by id into the view model's photo cache under md5(mediaId), the same key
 * getPhotoFile looks up. It then records the id with the current time in storage. The request
 * blocks the calling thread, and any exception is printed rather than thrown.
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

class ThumbnailDownloader( val mediaId:String, val viewModel:ChatViewModel) {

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

                 val response = okHttpClient.newCall(request)
                         .execute()
                 // A response outside 200..299, or a photo cache that is null or already being
                 // edited, closes the response and returns before any storage record is written.
                 if (!response.isSuccessful) {
                     response.close()
                     return
                 }
                 val bodySource = response.body?.source()


                 val editor: DiskLruCache.Editor? = viewModel.photoCache?.edit(md5key)
                 if (editor == null) {
                     response.close()
                     return
                 }
                 val cacheFile: File? = editor?.getFile(Constants.ZERO)

                 try {
                     if (cacheFile != null) {
                         // readByteArray buffers the whole body in memory before it becomes the
                         // entry's file.
                         cacheFile.writeBytes(bodySource!!.readByteArray())
                     }

                     editor?.commit()
                 } catch (e: Exception) {
                     // abort discards the unfinished write, and the rethrow sends control to the
                     // outer catch, so saveOrUpdate is skipped.
                     editor?.abort()
                     throw e
                 }

                val entity = ChatMediaE(
                        mediaId,
                        Date().time
                )

                viewModel.storage.saveOrUpdate(entity)



        }catch (e:Exception){

            e.printStackTrace()

        }

    }

}
