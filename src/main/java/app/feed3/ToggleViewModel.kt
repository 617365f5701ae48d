/*
 * Holds a boolean toggle state that starts false.
 */
package app.feed3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ToggleViewModel(application: Application) : AndroidViewModel(application) {
    val toggleState = MutableLiveData(false)

    fun toggle() {
        // Inverts the state, and a null value becomes false; setting value must happen on the main
        // thread.
        toggleState.value = toggleState.value == false
    }
}
