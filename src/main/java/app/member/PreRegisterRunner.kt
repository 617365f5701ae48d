/*
 * Sends a pre-register request with the device's Build.BRAND. The response is discarded and
 * exceptions reach the caller.
 */
package app.member

import android.os.Build
import com.telratia.koalas.api.user.param.SPreRegisterParam

internal class PreRegisterRunner(private val repository: RegisterPayViewModel) {
    suspend fun run() {
        val preRegisterParam = SPreRegisterParam(Build.BRAND)
        repository.userStatusService.preRegister(preRegisterParam)
    }
}
