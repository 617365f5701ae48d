/*
 * Handles a loaded page of talk messages for TalkFragment. Non-empty data is appended to the
 * adapter. An empty result, while the adapter also holds nothing, switches which region hint is
 * shown according to a stored location flag. A failure shows a toast chosen by the result code.
 */
package app.callback2

import android.content.Context
import android.view.View
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.TalkMessageVo

class LoadCallback(
    private val owner: TalkFragment
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val result = data as RV<*>
        if (result.status) {
            // Null data and an empty collection are handled alike: nothing is appended, and the
            // hint logic runs only when the list is still empty.
            val messages = result.data as Collection<*>?
            if (messages != null && messages.isNotEmpty()) {
                owner.talkAdapter?.addMessages(result.data as List<TalkMessageVo>)
            } else {
                // talkAdapter must already be set here, because it is dereferenced with !!.
                if (owner.talkAdapter!!.messages.isNullOrEmpty()) {
                    // 列表为空时，根据是否已授权定位切换显示的提示布局
                    val accept =
                        owner.requireContext()
                            .getSharedPreferences("PERMISSION_HELPER", Context.MODE_PRIVATE)
                            .getBoolean("USER_FIRST_LOCATION_STATE_KEY", false)
                    val binding = owner.floatingBinding
                    val emptyBinding = owner.emptyBinding
                    if (accept) {
                        binding?.regionLayout?.visibility = View.GONE
                        emptyBinding?.regionLayout?.visibility = View.VISIBLE
                    } else {
                        binding?.regionLayout?.visibility = View.VISIBLE
                        emptyBinding?.regionLayout?.visibility = View.GONE
                    }
                }
            }
            return
        }
        if (result.code == Constants.NETWORK_FAIL) {
            ToastUtils.showToast(owner.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showToast(owner.requireActivity(), R.string.fail_warn)
        }
    }
}
