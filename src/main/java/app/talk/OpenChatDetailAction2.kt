/*
 * Opens a ChatDetailFragment for the profile's user over main_fragment_container, passing the user
 * and that user's stored count as arguments. The transaction is run on the UI thread and the tab
 * change goes out through postValue, so both can be started from a background caller.
 */
package app.talk

import androidx.core.os.bundleOf
import app.callback.ChatDetailFragment
import com.telratia.koalas.R

class OpenChatDetailAction2(private val profileFragment: SoloFragment) {

    fun open() {
        // If sharedViewModel or its chatDetailStorage is null, originTotal is null and the bundle
        // holds null under its key.
        val originTotal = profileFragment.sharedViewModel?.chatDetailStorage?.getCountByUserId(profileFragment.user?.id)
        val chatDetailFragment = ChatDetailFragment()
        chatDetailFragment.arguments = bundleOf(
            "KEY_CHAT_DETAIL_USER" to profileFragment.user,
            "KEY_CHAT_DETAIL_ORIGIN_TOTAL" to originTotal
        )
        // open() runs on IO; FragmentManager is used on the main thread only.
        profileFragment.requireActivity().runOnUiThread {
            profileFragment.requireSupportFragmentManager().beginTransaction().apply {
                setCustomAnimations(
                    R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out
                )
                add(R.id.main_fragment_container, chatDetailFragment, "CHAT_DETAIL_FRAGMENT")
                addToBackStack("CHAT_DETAIL_FRAGMENT")
                commit()
            }
        }
        // Switch the selected tab to chat
        profileFragment.sharedViewModel?.errorLiveData?.postValue(R.id.tab_chat)
    }

}
