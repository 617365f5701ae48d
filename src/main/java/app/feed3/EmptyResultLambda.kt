/*
 * Reports success with no payload to a MiniFeedResultCallback as an RV of true, Constants.SUCCESS
 * and null.
 */
package app.feed3

import app.callback2.MiniFeedResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class EmptyResultLambda(private val callback: MiniFeedResultCallback) {

    suspend operator fun invoke() {
        callback.invoke(RV(true, Constants.SUCCESS, null))
    }
}
