package app.user.task

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.api.medium.MediumService

/**
 * Medium ViewModel
 */
class MediumViewModel(application: Application) : AndroidViewModel(application) {

    /**
     *  Medium服务API
     */
    val mediumService = MediumService.createService()


}
