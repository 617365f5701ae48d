/*
 * Runnable that loads one image with Glide into a holder's video-item binding: mode 0 loads a
 * media thumbnail into mediaThumbnail, and any other mode loads a user avatar into head. The
 * runtime type of bean must match the mode, and the holder's binding must be a
 * MiniFeedVideoItemBinding, or the casts throw ClassCastException when run.
 */
package app.feed

import android.content.Context
import com.bumptech.glide.Glide
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo
import com.telratia.koalas.bean.user.UserVo
import app.databinding.MiniFeedVideoItemBinding

class ImageLoadTask(
    private val context: Context,
    private val bean: Any,
    private val placeholderImageId: Int,
    private val adapter: MediaItemHolder,
    private val mode: Int
) :
    Runnable {
    override fun run() {
        when(mode) {
            // Both branches prefix the stored relative path with Constants.MEDIUM_URL and use one
            // resource as placeholder, error and fallback image.
            0 -> {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${(bean as MediaVo).thumbnailUrl}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into((adapter.binding as MiniFeedVideoItemBinding).mediaThumbnail)
            }
            else -> {
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${(bean as UserVo).avatar}")
                    .placeholder(placeholderImageId)
                    .error(placeholderImageId)
                    .fallback(placeholderImageId)
                    .into((adapter.binding as MiniFeedVideoItemBinding).head)
            }
        }
    }
}
