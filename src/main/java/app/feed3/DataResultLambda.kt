/*
 * Passes a response's data unchanged to a TalkListObserver as a successful RV with true and
 * Constants.SUCCESS.
 */
package app.feed3

import app.callback2.TalkListObserver
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class DataResultLambda(private val callback: TalkListObserver, private val resultVo: ResultVo<*>) {

    suspend operator fun invoke() {
        callback.invoke(RV(true, Constants.SUCCESS, resultVo.data))
    }
}
