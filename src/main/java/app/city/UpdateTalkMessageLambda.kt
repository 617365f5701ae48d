/*
 * Replaces the stored record of one talk message, keyed by its id, with the message serialized to
 * JSON by Gson; a null id throws, and nothing here catches it.
 */
package app.city

import app.util.JsonUtils
import com.telratia.koalas.bean.talk.TalkMessageVo

class UpdateTalkMessageLambda(
    private val viewModel: TalkMessageViewModel,
    private val message: TalkMessageVo
) {
    suspend operator fun invoke() {
        viewModel.talkMessageStorage.update(
            message.id!!, JsonUtils.gson.toJson(message)!!
        )
    }
}
