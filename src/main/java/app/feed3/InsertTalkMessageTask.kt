/*
 * Builds a talk message request from the caller's media, user, text and address, sends it through
 * the view model's talkService, and reports the outcome to a TalkResultCallback. The mapping, the
 * request and the service call run in whatever coroutine context calls execute. Only the callback
 * is switched to Dispatchers.Main: ResultCodeForwarder handles a returned result, and
 * ExceptionResultDispatcher handles any thrown exception.
 */
package app.feed3

import android.os.Build

import app.callback2.TalkResultCallback

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.MediumParam
import com.telratia.koalas.api.talk.param.TalkMessageParam
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.bean.user.UserVo

import helper.AppUtils
import helper.UserPrefs

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 用于执行插入消息的挂起函数任务
class InsertTalkMessageTask(
    private val mediaBeans: List<MediaBean>?,
    private val user: UserVo?,
    private val content: String,
    private val title: String, private val extraInfo: String,
    private val address: String?,
    private val viewModel: MediaViewModel,
    private val callback: TalkResultCallback) {

    suspend fun execute() {
        try {
            // Images get no thumbnail URL, while every other type, including a null type, passes
            // thumbnailUrl; a null mediaBeans list stays null rather than becoming empty.
            val mediaList = mediaBeans?.map { bean ->
                if (bean.type != null && bean.type == Constants.TYPE_MEDIA_IMAGE) {
                    MediumParam(null, bean.url, bean.type, bean.width, bean.height, bean.size, bean.duration)
                } else {
                    MediumParam(bean.thumbnailUrl, bean.url, bean.type, bean.width, bean.height, bean.size, bean.duration)
                }
            }


            // A null user, id or gender throws here and becomes a failed callback through the
            // catch. Longitude and latitude each come from a separate getUserLocation call and are
            // null when it returns null.
            val talkMessageParam = TalkMessageParam(
                user!!.id!!, user.gender!!, content,  title, extraInfo, address?.trim(), mediaList,
                UserPrefs.getUserLocation(viewModel.getApplication())?.longitude,
                UserPrefs.getUserLocation(viewModel.getApplication())?.latitude,
                AppUtils.getVersionCode(viewModel.getApplication()),
                AppUtils.getVersionName(viewModel.getApplication()),
                Build.BRAND, Build.MODEL, Build.FINGERPRINT
            )

            val resultVo = viewModel.talkService.insertTalkMessage(talkMessageParam)

            // A null or non-success code reaches the callback as a failure that carries that code.
            withContext(Dispatchers.Main) {
                ResultCodeForwarder(resultVo, callback).execute()
            }

        } catch (error: Exception) {
            withContext(Dispatchers.Main) {
                ExceptionResultDispatcher(error, callback).execute()
            }
        }
    }


}
