/*
 * Saves a mini feed post in three steps. It maps the media, builds a MiniFeedParam from the user,
 * the text, the address parts and the device and app details, then calls the view model's
 * feedService. The work runs in the caller's coroutine context. Results and errors go back on
 * Dispatchers.Main: SaveMiniIdLambda receives the result together with the view model and the
 * callback, and ErrorResultLambda2 receives any exception. A null address leaves every location
 * field null and does not fail.
 */
package app.feed3

import android.os.Build

import app.callback2.MiniFeedResultCallback

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.MediumParam
import com.telratia.koalas.api.talk.param.MiniFeedParam
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.talk.AddressVo
import com.telratia.koalas.bean.user.UserVo

import helper.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveMiniFeedTask(
    private val mediaBeans: List<MediaBean>?,
    private val user: UserVo?,
    private val content: String,
    private val address: AddressVo?,
    private val repository: MediaViewModel,
    private val callback: MiniFeedResultCallback) {

    suspend fun execute() {

        try {
            // Uses the same mapping as InsertTalkMessageTask: images drop the thumbnail URL, and a
            // null list stays null.
            val mediaList = mediaBeans?.map { bean ->
                if (bean.type != null && bean.type == Constants.TYPE_MEDIA_IMAGE) {
                    MediumParam(null, bean.url, bean.type, bean.width, bean.height, bean.size, bean.duration)
                } else {
                    MediumParam(bean.thumbnailUrl, bean.url, bean.type, bean.width, bean.height, bean.size, bean.duration)
                }
            }


            // A null user, id or gender throws here, so the error path reports it instead of a
            // request being sent.
            val miniFeedParam = MiniFeedParam(
                user!!.id!!, user.gender!!, content, address?.name,
                address?.province, address?.city, address?.district,
                address?.lng, address?.lat, mediaList,
                AppUtils.getVersionCode(repository.getApplication()),
                AppUtils.getVersionName(repository.getApplication()),
                Build.BRAND, Build.MODEL, Build.FINGERPRINT)

            val resultVo = repository.feedService.saveMiniFeed(miniFeedParam)

            withContext(Dispatchers.Main) {
                SaveMiniIdLambda(resultVo, repository, callback).save()
            }

        } catch (error: Exception) {
            withContext(Dispatchers.Main) {
                ErrorResultLambda2(error, callback).report()
            }
        }
    }


}
