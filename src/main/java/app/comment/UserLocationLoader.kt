/*
 * Queries a user's location through the owner's location service. On success it passes the
 * response, held in a Ref, to DataResultDelivery on the main thread. Any exception, including one
 * from a null user or id, goes instead to DataErrorDelivery.
 */
package app.comment

import app.talk.LocationTextCallback
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class UserLocationLoader(
    private val owner: FeedViewModel,
    private val user: UserVo?,
    private val callback: LocationTextCallback
) {
    suspend fun invoke() {
        // The holder's element stays null if queryUserLocation throws, because the assignment
        // never completes.
        val resultRef = Ref.ObjectRef<ResultVo<*>>()
        try {
            resultRef.element = owner.locationService.queryUserLocation(user?.id!!)
            withContext(Dispatchers.Main) {
                DataResultDelivery(resultRef, callback).deliver()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                DataErrorDelivery(e, callback).deliver()
            }
        }
    }
}
