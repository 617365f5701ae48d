/*
 * Holds chat media storage. The first read of mediaData.value creates its LiveData and starts a
 * background media load.
 */
package app.chat2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telratia.koalas.storage.ChatMediaStorage

class MediaViewModel(application: Application) : AndroidViewModel(application) {

    val storage = ChatMediaStorage()

    val mediaData = lazy(LazyInitializer(this, kind = 0))

}
