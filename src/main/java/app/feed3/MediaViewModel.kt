/*
 * Holds the network services and the media storage that the feed3 media code shares, along with a
 * lazily created list of device media. UploadThumbnailLambda uses this model both as its
 * application context and for the upload call on mediumService.
 */
package app.feed3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telratia.koalas.api.medium.MediumInteractService
import com.telratia.koalas.api.talk.MiniFeedService
import com.telratia.koalas.api.talk.TalkMessageService
import com.telratia.koalas.bean.MediaBean
import com.telratia.koalas.storage.MediaStorage

class MediaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The services are created once per view model instance, when the model is built.
     */
    val mediumService: MediumInteractService = MediumInteractService.createService()

    val talkService = TalkMessageService.createService()

    val feedService = MiniFeedService.createService()

    val storage = MediaStorage()

    /**
     * This is created on first access and holds the device media list that MediaLoader posts.
     */
    val liveData: MutableLiveData<List<MediaBean>> by lazy {

        MutableLiveData()
    }
}
