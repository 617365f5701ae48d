/*
 * Sends the given gender with the device brand to the user status service, ignoring the response.
 */
package app.member

import android.os.Build
import com.telratia.koalas.api.user.param.SGenderParam

suspend fun UserViewModel.UpdateGenderCoroutine(gender: Int) {

    userStatusService.gender(SGenderParam(gender, Build.BRAND))
}
