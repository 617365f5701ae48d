/*
 * Converts a registration ResultVo into an RV<UserVo> for the callback, passing the returned
 * UserVo through only when the code is success.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo

class RegisterResultMapper(
    private val vo: ResultVo<UserVo?>,
    private val callback: (RV<UserVo>) -> Unit,
) {
    fun run() {
        // A failure always reports Constants.FAIL rather than the server's code, and carries null
        // data.
        if (vo.code != Constants.SUCCESS) {
            callback(RV(false, Constants.FAIL, null))
        } else {
            callback(RV(true, Constants.SUCCESS, vo.data))
        }
    }
}
