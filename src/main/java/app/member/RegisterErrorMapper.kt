/*
 * Maps an exception thrown during user registration to a failed RV typed for UserVo, so the
 * registration callback receives no data.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

class RegisterErrorMapper(
    private val error: Exception,
    private val callback: (RV<UserVo>) -> Unit,
) {
    fun run() {
        // Network I/O failures get Constants.NETWORK_FAIL, defaulting to FAIL when it is null;
        // anything else gets FAIL.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
