package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MultiPhotoBean
import com.telratia.koalas.bean.RV
import kotlin.jvm.internal.Ref

/**
 * Result of the report photo upload: on success the report goes out with the message and the
 * uploaded photos (their urls set); on failure the loading dialog closes with a hint.
 */
class MultiPhotoResultHandler(
    private val fragment: FriendReportFragment,
    private val content: Ref.ObjectRef<String>
) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            @Suppress("UNCHECKED_CAST")
            fragment.sendReport(content.element, rv.data as ArrayList<MultiPhotoBean>?)
        } else {
            fragment.loader.dismiss()
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.show(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.show(fragment.requireActivity(), R.string.fail_warn)
            }
        }
    }
}
