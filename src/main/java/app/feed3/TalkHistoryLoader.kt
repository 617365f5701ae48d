/*
 * Loads every stored talk entity, parses each content JSON into a TalkMessageVo and posts them as
 * a successful RV; an empty store posts an empty list.
 */
package app.feed3

import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo

class TalkHistoryLoader(private val viewModel: TalkStorageViewModel) {

    suspend operator fun invoke() {
        val entities = viewModel.storage.getAll()
        val messages = entities.map { JsonUtils.fromJson(it.content, TalkMessageVo::class.java) }
        viewModel.messages.postValue(RV(true, Constants.SUCCESS, messages))
    }
}
