/*
 * Reads stored newest-friend rows, turns each into a NewestFriendVo that carries the row's accept
 * flag, and posts the list to lazyValue.
 */
package app.user.task

import androidx.lifecycle.MutableLiveData
import app.util.JsonUtils
import com.telratia.koalas.bean.mine.NewestFriendVo

suspend fun NewestFriendViewModel.NewestFriendLoader() {
    val selected = newestFriendStorage.getAll()?.map {
        // A row whose JSON parses to null stays in the list as a null entry.
        JsonUtils.fromJson(it.content, NewestFriendVo::class.java)?.apply {
            accept = it.accept
        }
    }
    // Nothing is posted when getAll returns null.
    if (selected != null) {
        (lazyValue as MutableLiveData<Any?>).postValue(selected)
    }
}
