/*
 * Builds and starts the avatar request for the owner's user when mode is 0, with a gender-based
 * error and fallback image. Any other mode only releases the owner's postponed enter transition.
 */
package app.talk

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class AvatarLoadTask(
    val owner: SoloFragment, val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val requestManager: RequestBuilder<Drawable> = Glide.with(owner.requireContext())
                    .load(Constants.MEDIUM_URL + owner.user?.avatar)
                val user = owner.user
                if (user != null) {
                    // Only a non-null gender equal to Constants.BOY picks zhi_zun_bao. A null
                    // user, a null gender or any other value falls to zi_xia.
                    if (user.gender != null && user.gender == Constants.BOY) {
                        requestManager.error(R.mipmap.zhi_zun_bao)
                        requestManager.fallback(R.mipmap.zhi_zun_bao)
                    } else {
                        requestManager.error(R.mipmap.zi_xia)
                        requestManager.fallback(R.mipmap.zi_xia)
                    }
                } else {
                    requestManager.error(R.mipmap.zi_xia)
                    requestManager.fallback(R.mipmap.zi_xia)
                }
                // If the binding is null, the request is built but never started, so no image
                // loads.
                owner.binding?.let { requestManager.into(it.filterImage) }
            }

            else -> {
                owner.startPostponedEnterTransition()
            }
        }
    }
}
