package app.chat2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.api.user.UserService
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.storage.FriendEStorage

/**
 * Backs the friend search: looks a user up on the server by login name or by code, and reads the
 * local friend row of the user found.
 */
class FriendLookup(application: Application) : AndroidViewModel(application) {
    val userService: UserService = UserService.createService()
    val friendDao: FriendEStorage = FriendDB.INSTANCE.friendEStorage()
}
