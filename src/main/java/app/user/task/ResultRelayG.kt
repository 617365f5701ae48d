/*
 * Does the same reduction as ResultRelay for an EditCodeCallback: the result succeeds only when
 * code equals SUCCESS, and it carries no data either way.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import app.ui.EditCodeCallback

class ResultRelayG(
    private val resultVo: ResultVo<*>,
    private val callback: EditCodeCallback,
) {

    fun run() {

        if (resultVo.code != Constants.SUCCESS) {

            callback.invoke(RV(false, Constants.FAIL, null))

        } else {

            callback.invoke(RV(true, Constants.SUCCESS, null))
        }
    }
}
