/*
 * Handles a like request's result. It re-enables the clicked view first, so the view is usable
 * again after success or failure. On success it flips talk.praise, adds Constants.ONE to
 * praiseAmount, posts the talk and refreshes the stats. Otherwise it shows a toast chosen by
 * rv.code.
 */
package app.talk

import android.view.View
import app.util.AppUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * 点赞回调结果
 */
class PraiseCallback(private val view: View, private val fragment: DiscussFragment) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        view.isClickable = true
        if (rv.status) {
            fragment.talk!!.praise = !fragment.talk!!.praise
            fragment.talk!!.praiseAmount = Constants.ONE + fragment.talk!!.praiseAmount
            fragment.talkStateViewModel?.messageLiveData?.postValue(fragment.talk)
            fragment.updateTalkStats()
        } else if (rv.code == Constants.NETWORK_FAIL) {
            AppUtils.showToast(fragment.requireActivity(), R.string.network_fail)
        } else {
            AppUtils.showToast(fragment.requireActivity(), R.string.fail_warn)
        }
    }
}
