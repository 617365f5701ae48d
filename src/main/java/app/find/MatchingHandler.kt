/*
 * For a message whose what equals Constants.ZERO, pushes a MatchedListFragment built from
 * host.matchArgs onto the main container, then stops the host's match animation and clears its
 * matching flag. It ignores every other message.
 */
package app.find

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class MatchingHandler(private val host: FindFragment, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            Constants.ZERO -> {
                // 显示匹配过的用户列表
                val matchedFragment = MatchedListFragment()
                // 设置实参
                matchedFragment.arguments = host.matchArgs
                // 创建Fragment并显示它
                host.activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                            R.anim.slide_left_in, R.anim.slide_right_out)
                    transaction.add(R.id.main_fragment_container, matchedFragment)
                    // The null back-stack name means Back pops this list.
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
                // 停止动画、还原匹配标记
                host.matchAnimation?.stop()
                // Clearing the flag lets the host start another match.
                host.matching = false
            }
        }
    }

}
