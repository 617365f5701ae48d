/*
 * Reports a success RV with no payload to the given callback.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

suspend fun successNotifyCoroutine(block: (RV<Any>) -> Unit) {
    block.invoke(RV<Any>(true, Constants.SUCCESS, null))
}
