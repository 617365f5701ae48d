/*
 * View model holding a MediumRegisterService, created once per instance, which PortraitUploader
 * uses for portrait uploads.
 */
package app.member

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.api.medium.MediumRegisterService

class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    val service: MediumRegisterService = MediumRegisterService.createService()
}
