/*
 * Holds a user service and starts an avatar update for a user and cropper on the IO dispatcher in
 * the view model's scope, so the update is cancelled when the view model is cleared.
 */
package app.user.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AvatarViewModel : ViewModel() {
    val userService: UserService = UserService.createService()

    fun updateAvatar(
        user: UserVo,
        cropper: CropperBeanM,
        callback: (Any?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            AvatarUpdateTask(this@AvatarViewModel, user, cropper, callback).run()
        }
    }
}
