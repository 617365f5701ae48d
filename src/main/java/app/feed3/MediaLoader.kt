/*
 * Reads media grid data from the view model's storage with the application context, then posts it
 * to liveData.
 */
package app.feed3

import android.app.Application

class MediaLoader(private val viewModel: MediaViewModel) {

    suspend operator fun invoke() {
        val gridData = viewModel.storage.mediaData(viewModel.getApplication<Application>())
        viewModel.liveData.postValue(gridData)
    }
}
