/*
 * Looks up a user by id through the view model's userService and reports the outcome on the main
 * dispatcher. Responses are routed to ResultMapper and exceptions to FailureNotifier.
 */
package app.member

import com.telratia.koalas.api.user.param.LUserParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserLookupCoroutine(
    private val services: UserViewModel,
    private val userId: String,
    private val callback: (RV<Any?>) -> Unit,
) {
    /**
     * Call from a coroutine; the lookup runs on the caller's dispatcher, and only the handoff to
     * ResultMapper or FailureNotifier switches to Dispatchers.Main.
     */
    suspend fun run() {
        try {
            val vo = services.userService.look(LUserParam(userId))
            withContext(Dispatchers.Main) { ResultMapper(vo, callback).execute() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { FailureNotifier(e, callback).execute() }
        }
    }
}
