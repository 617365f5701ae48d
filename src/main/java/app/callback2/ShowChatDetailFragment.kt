package app.callback2

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import app.callback.ChatDetailFragment
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.MiniFeedInfoVo

class ShowChatDetailFragment(
    private val host: RecommendFragment,
    private val miniFeedInfo: MiniFeedInfoVo?
) {
    fun show() {
        with(host) {
            // Null when the view model or storage is absent; the bundle then carries a null count.
            val originTotal = activityViewModel?.chatDetailStorage
                ?.getCountByUserId(miniFeedInfo?.user?.id)

            val fragment = ChatDetailFragment().apply {
                arguments = bundleOf(
                    "KEY_CHAT_DETAIL_USER" to miniFeedInfo?.user,
                    "KEY_CHAT_DETAIL_ORIGIN_TOTAL" to originTotal
                )
            }
            // add keeps this fragment's view beneath the chat detail. The back stack entry lets
            // Back pop it with the last two animations.
            // show() runs on IO; FragmentManager is used on the main thread only.
            requireActivity().runOnUiThread {
                requireSupportFragmentManager().commit {
                    setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_left_in,
                        R.anim.slide_right_out
                    )
                    add(R.id.main_fragment_container, fragment, "CHAT_DETAIL_FRAGMENT")
                    addToBackStack("CHAT_DETAIL_FRAGMENT")
                }
            }
        }
    }
}
