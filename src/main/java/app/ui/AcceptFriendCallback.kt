/*
 * Handles the server reply to accepting a friend request. On success it starts the accept job and
 * the newest-friend chat job on IO coroutines, posts a friendship record, and emits the agree
 * event over the socket. It then copies the friend's downloaded avatar into the portrait disk
 * cache. Each step is skipped when the owner's view model or socket is null. On failure it shows a
 * toast chosen by the response code.
 */
package app.ui

import app.chat.NewestFriendChatJob
import app.imagecache.CacheViewModel
import app.user.task.AcceptFriendLambda
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.chat.FriendParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.TomoVo
import com.telratia.koalas.bean.mine.NewestFriendVo
import com.telratia.koalas.bean.user.UserVo
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class AcceptFriendCallback(private val owner: NewestFriendFragment, private val friendVo: NewestFriendVo?, private val selfVo: UserVo?) : (RV<*>) -> Unit{
    override fun invoke(response: RV<*>) {
        if (response.status) {
            owner.knockViewModel?.apply {
                // friendVo, its user and the user id must all be non-null here, or the !! throws
                // on the calling thread before any job is launched.
                val friendUserId = friendVo?.user?.id!!
                viewModelScope.launch(Dispatchers.IO) {
                    AcceptFriendLambda(this@apply, friendUserId).run()
                }
            }
            owner.vipViewModel?.apply {
                viewModelScope.launch(Dispatchers.IO) {
                    NewestFriendChatJob(friendVo, this@apply).run()
                }
            }
            owner.tomoViewModel?.apply {
                val toUserId = friendVo?.user?.id!!
                val tomoVo = TomoVo(toUserId, true, false)
                postTomo(tomoVo)
            }
            owner.socket?.apply {
                val event = Constants.AGREE_FRIEND
                // The param carries the own id, which may be null, the friend id, and a greeting
                // text built from the own nickname; it is sent as Gson JSON.
                val param = FriendParam(
                    selfVo?.id, friendVo?.user?.id!!,
                    "我是${selfVo?.nickname}"
                )
                val json = JsonUtils.gson.toJson(param)
                emit(event, json)
            }
            val mainUrl: String = "${Constants.MEDIUM_URL}${friendVo?.user?.avatar}"
            // Only an avatar file that getNewestFile returns is copied. The cache entry is keyed
            // by the MD5 hex of the same URL that was used to find the file.
            val file: File? = owner.friendViewModel?.getNewestFile(mainUrl)
            if (file != null) {
                owner.focusViewModel?.apply {
                    val key = CacheViewModel.md5Hex(mainUrl)
                    val portraitStream = FileInputStream(file)
                    val editor = portraitCache?.edit(key)
                    // use closes the stream even if writing throws; with a null editor the stream
                    // is still opened and closed but nothing is written.
                    portraitStream.use { input ->
                        val cacheFile = editor?.getFile(Constants.ZERO)
                        cacheFile?.writeBytes(input.readBytes())
                    }
                    editor?.commit()
                }
            }
        } else {
            if (response.code == Constants.NETWORK_FAIL) {
                ToastUtils.show(owner.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.show(owner.requireActivity(), R.string.accept_fail)
            }
        }
    }
}
