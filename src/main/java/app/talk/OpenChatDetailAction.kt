/*
 * Opens ChatDetailFragment for the PersonalFragment's friend. It reads the stored chat-detail
 * count for that user, packs the user and the count into arguments, and adds the fragment over
 * main_fragment_container with slide animations on the UI thread.
 */
package app.talk

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import app.callback.ChatDetailFragment

import com.telratia.koalas.R

class OpenChatDetailAction(private val owner: PersonalFragment) {

    fun open() {
        val vm = owner.mainViewModel
        // Null when there is no view model; this null is stored as the count argument.
        val originCount = vm?.let { m ->
            m.chatDetailStorage.getCountByUserId(owner.userFriend?.user?.id)
        }
        val f: Fragment = ChatDetailFragment()
        f.setArguments(bundleOf(
            "KEY_CHAT_DETAIL_USER" to owner.userFriend?.user,
            "KEY_CHAT_DETAIL_ORIGIN_TOTAL" to originCount
        ))
        // open() runs on IO; FragmentManager is used on the main thread only.
        owner.requireActivity().runOnUiThread {
            // Runs inside runOnUiThread, so the count lookup and argument setup above happen on
            // the calling thread first.
            val transaction = owner.requireSupportFragmentManager().beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            transaction.add(R.id.main_fragment_container, f, "CHAT_DETAIL_FRAGMENT")
            // The back-stack entry uses the same name as the fragment tag, so Back pops this add
            // and plays the slide_left_in/slide_right_out pair.
            transaction.addToBackStack("CHAT_DETAIL_FRAGMENT")
            transaction.commit()
        }
        // postValue may be called from any thread and delivers R.id.tab_chat to observers on the
        // main thread.
        vm?.errorLiveData?.postValue(R.id.tab_chat)
    }
}
