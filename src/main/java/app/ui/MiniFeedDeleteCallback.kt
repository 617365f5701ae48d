/*
 * Handles the result of deleting one mini feed. On success it reloads the feeds, evicts each of
 * that feed's media from the shared cache, and closes the dialog. On failure it closes the dialog
 * before showing a network or delete warning toast, so the dialog is closed in both branches.
 */
package app.ui

import app.imagecache.CacheViewModel
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedVo

class MiniFeedDeleteCallback(
    private val fragment: MiniFeedFragment,
    private val feedVo: MiniFeedVo?
) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.loadMiniFeeds()

            // Remove all related media from cache
            feedVo?.mediumList?.let { list ->
                for (medium in list) {
                    // The cache key is the MD5 hex of the prefixed URL, so only entries stored
                    // under exactly that key are removed. A null feedVo or media list skips
                    // eviction entirely.
                    val url = Constants.MEDIUM_URL + medium
                    fragment.sharedViewModel?.mediaCache?.remove(
                        CacheViewModel.md5Hex(url)
                    )
                }
            }

            fragment.dialogHelper.dismiss()
        } else {
            fragment.dialogHelper.dismiss()
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showWarnToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showWarnToast(fragment.requireActivity(), R.string.delete_warn)
            }
        }
    }
}
