/*
 * Reacts to a media delete reply. A failure shows a network or delete warning, and a success
 * evicts every medium of the fragment's selected talk from its media cache.
 */
package app.ui

import app.imagecache.CacheViewModel
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * Callback invoked when deleting media items
 */
class DeleteMediaCallback(private val fragment: TalkFragment) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The untyped value must be an RV; anything else throws.
        val rv = value as RV<*>
        if (!rv.status) {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(fragment.requireActivity(), R.string.delete_warn)
            }
        } else {
            fragment.selectedTalk?.mediumList?.forEach { vo ->
                val key = Constants.MEDIUM_URL + vo
                // Entries are keyed by the md5 hex of MEDIUM_URL plus the medium name, so eviction
                // has to hash that same string.
                fragment.cacheViewModel?.mediaCache?.remove(CacheViewModel.md5Hex(key))
            }
        }
    }
}
