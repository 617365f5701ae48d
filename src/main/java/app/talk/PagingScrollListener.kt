/*
 * Starts the loading work for one page when the base listener asks for it. The work is launched on
 * the host view model's scope on the IO dispatcher. mode picks both the host class that is cast to
 * and the loader: 0 loads a user list, 1 loads a feed page, and any other value loads talks. If
 * the host's view model is null, nothing is launched.
 */
package app.talk

import androidx.lifecycle.viewModelScope
import app.base.BaseFragment
import app.user.task.loadFeedPageCoroutine
import app.user.task.TalkListPoster
import app.listener.PageCountScrollListener
import app.ui.TalkFragment
import app.ui.MiniFeedFragment
import app.comment.UserListLoadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PagingScrollListener : PageCountScrollListener {

    val host: BaseFragment
    val mode: Int

    /**
     * The host's class must match `mode`: 1 needs `MiniFeedFragment`, any other value except 0
     * needs `TalkFragment` (MineTalkFragment). Otherwise `onLoadPage` throws on the cast.
     */
    constructor(host: BaseFragment, mode: Int) : super(20) {
        this.mode = mode
        this.host = host
    }

    /**
     * Fixes mode at 0 and passes 7 instead of 20 to the base listener.
     */
    constructor(host: SoloFragment) : super(7) {
        this.mode = 0
        this.host = host
    }

    override fun onLoadPage(page: Int, count: Int) {
        when (mode) {

            0 -> {
                (this.host as SoloFragment).soloViewModel?.let {
                    // The user is read each time a page is requested, so every page uses the
                    // host's current user.
                    val user = this.host.user
                    it.viewModelScope.launch(Dispatchers.IO) { UserListLoadTask(it, user, page, count).load() }
                }
            }

            1 -> {
                (this.host as MiniFeedFragment).viewModel?.let {
                    it.viewModelScope.launch(Dispatchers.IO) { it.loadFeedPageCoroutine(page, count) }
                }
            }

            else -> {
                (this.host as TalkFragment).talkViewModel?.let {
                    it.viewModelScope.launch(Dispatchers.IO) { TalkListPoster(it, page, count).execute() }
                }
            }
        }
    }
}
