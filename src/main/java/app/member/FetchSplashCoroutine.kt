/*
 * Calls the splash endpoint with the device brand and ignores the result; any exception reaches
 * the caller.
 */
package app.member

import android.os.Build
import com.telratia.koalas.api.user.param.SSplashParam

suspend fun UserViewModel.FetchSplashCoroutine() {

    userStatusService.splash(SSplashParam(Build.BRAND))
}
