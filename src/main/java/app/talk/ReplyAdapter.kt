/*
 * Handles a result carrying a list of photos for a friend report. On success it converts each
 * photo into a medium parameter and sends the report; on failure it dismisses the owner's loader
 * and shows a toast.
 */
package app.talk

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.FriendCheckMediumParam
import com.telratia.koalas.bean.MultiPhotoBean
import com.telratia.koalas.bean.RV
import app.util.showWarnToast
import kotlin.jvm.internal.Ref

class ReplyAdapter(private val owner: FriendReportFragment, private val keyRef: Ref.ObjectRef<String>) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            // Null data yields a null list, which is still passed to sendReport. Otherwise the
            // photos keep their order.
            val mediumList: ArrayList<FriendCheckMediumParam>? = (rv.data as List<MultiPhotoBean>?)?.let { results ->
                val array = arrayListOf<FriendCheckMediumParam>()
                for (item in results) {
                    array.add(FriendCheckMediumParam(item.url, item.width, item.height, item.size))
                }
                array
            }
            // keyRef is read at call time, so a key assigned after construction is used.
            owner.sendReport(keyRef.element, mediumList)
        } else {
            owner.loader.dismiss()

            // NETWORK_FAIL gets the network message; any other failure code gets the generic
            // warning.
            if (rv.code == Constants.NETWORK_FAIL) {
                owner.requireActivity().showWarnToast(R.string.network_fail)
            } else {
                owner.requireActivity().showWarnToast(R.string.fail_warn)
            }
        }
    }
}
