/*
 * Registers a user with the given CUserParam and delivers an RV<UserVo> to the callback on the
 * main dispatcher. A returned ResultVo goes through RegisterResultMapper, while an exception goes
 * through RegisterErrorMapper, which tells I/O failures apart from other errors.
 */
package app.member

import com.telratia.koalas.api.user.param.CUserParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRegisterCoroutine(
    private val services: UserViewModel,
    private val param: CUserParam,
    private val callback: (RV<UserVo>) -> Unit,
) {
    suspend fun run() {
        try {
            // Runs on whichever dispatcher called run(); the callback itself is always invoked
            // inside withContext(Dispatchers.Main).
            val vo = services.userService.register(param)
            withContext(Dispatchers.Main) { RegisterResultMapper(vo, callback).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { RegisterErrorMapper(e, callback).run() }
        }
    }
}
