/*
 * Binds an image chat message row for either of two layouts, chosen by the concrete binding type.
 * Each bind sizes the image area to fit the screen width and shows a gender-based local avatar
 * first. That avatar is then replaced by a cached or asynchronously loaded portrait. The bind also
 * sets the timestamp text and visibility and gives the image a position-based transition name. The
 * holder keeps the avatar URL of its latest bind, so an async portrait that arrives after the
 * holder was reused for another URL is discarded.
 */
package app.chat3

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ProgressItemBinding
import app.databinding.ThumbnailItemBinding
import app.imagecache.CacheViewModel
import app.util.TimeFormatter
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ScaleBean
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo

class ImageMessageViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    // Avatar URL of the row currently bound to this holder.
    private var boundAvatarUrl: String? = null

    /**
     * The message's width and height are read with !!, so a message lacking either throws a
     * NullPointerException.
     */
    fun bindMessage(cacheViewModel: CacheViewModel?, chatMessage: ChatVo, user: UserVo?, position: Int) {
        // The widest image allowed is the screen width less 240 dp in pixels, e.g. 1080 px at
        // density 3 gives 1080 - 720 = 360.
        val maxWidth = (binding.root.resources.displayMetrics.widthPixels).minus(
            (binding.root.resources.displayMetrics.density * 240).toInt()
        )

        when (binding) {
            is ProgressItemBinding -> {
                // 当前视图
                val scaleBean: ScaleBean = if (maxWidth >= chatMessage.width!!) {
                    ScaleBean(chatMessage.width!!, chatMessage.height!!)   // 图片太小，无需缩放
                } else {
                    // Keeps the aspect ratio: a 720x480 image with maxWidth 360 gives scale 0.667
                    // and a 360x240 box.
                    val scale = chatMessage.height!!.toFloat() / chatMessage.width!!
                    ScaleBean(maxWidth, (scale.times(maxWidth)).toInt())    // 图片太大，等比例缩放
                }
                val imageView = binding.coverImage
                imageView.layoutParams.height = scaleBean.height
                imageView.layoutParams.width = scaleBean.width

                // 先按性别显示本地头像
                val imageReference = binding.avatarImage
                // Shown at once so the reused view drops the previous row's avatar before the
                // portrait arrives.
                imageReference.setImageResource(
                    if (user?.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                )
                // With a null user, string concatenation appends the text null, and the lookup
                // runs with that URL.
                val avatarUrl = Constants.MEDIUM_URL + user?.avatar
                // Recorded before any async load starts, so the callback below can compare it with
                // the URL of the latest bind.
                boundAvatarUrl = avatarUrl
                val avatarFile = cacheViewModel?.getPortraitFile(avatarUrl)  // 同步方法
                avatarFile?.let {
                    Glide.with(imageReference)
                        .load(avatarFile)
                        .into(imageReference)
                } ?: kotlin.run {
                    // Only a successful result for the URL still bound is applied; a result for a
                    // row this holder no longer shows is dropped.
                    cacheViewModel?.loadPortraitAsync(avatarUrl) { result ->     // 异步方法
                        if (result.status && boundAvatarUrl == avatarUrl) {
                            imageReference.setImageBitmap(result.data as Bitmap)
                        }
                    }
                }

                val tv = binding.subtitleView
                tv.text = TimeFormatter.formatPastTime(chatMessage.createTime)
                if (chatMessage.isShowTime) {
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
                // Unique per adapter position so a shared-element transition can match this image.
                imageView.transitionName = "transition$position"
            }

            is ThumbnailItemBinding -> {
                // 当前视图
                val scaleBean: ScaleBean = if (maxWidth >= chatMessage.width!!) {
                    ScaleBean(chatMessage.width!!, chatMessage.height!!)   // 图片太小，无需缩放
                } else {
                    val scale = chatMessage.height!!.toFloat() / chatMessage.width!!
                    ScaleBean(maxWidth, (scale.times(maxWidth)).toInt())    // 图片太大，等比例缩放
                }
                val layout = binding.layout
                layout.layoutParams.height = scaleBean.height
                layout.layoutParams.width = scaleBean.width
                // The layout params were changed in place, so the parent is asked to lay out again
                // for the new size to take effect.
                layout.parent.requestLayout()

                // 头像
                user?.let {
                    val imageView = binding.leftImage
                    // Set before the profile check, so even when no load starts, a pending load
                    // for an earlier row's different URL is dropped.
                    boundAvatarUrl = Constants.MEDIUM_URL + user.avatar
                    // A user with a profile gets the launcher icon and no portrait load.
                    if (user.profile != null) {
                        imageView.setImageResource(R.mipmap.icon_launcher)
                    } else {
                        //  本地头像
                        imageView.setImageResource(
                            if (user.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                        )
                        val imageReference = binding.leftImage
                        val avatarUrl = Constants.MEDIUM_URL + user.avatar

                        val avatarFile = cacheViewModel?.getPortraitFile(avatarUrl)  // 同步方法
                        avatarFile?.let {
                            Glide.with(imageReference)
                                .load(avatarFile)
                                .into(imageReference)
                        } ?: kotlin.run {
                            cacheViewModel?.loadPortraitAsync(avatarUrl) { result ->  // 异步方法
                                if (result.status && boundAvatarUrl == avatarUrl) {
                                    imageReference.setImageBitmap(result.data as Bitmap)
                                }
                            }
                        }
                    }
                }
                // 创建时间
                val tv = binding.textView
                tv.text = TimeFormatter.formatPastTime(chatMessage.createTime)
                if (chatMessage.isShowTime) {
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
                // In this layout the transition name goes on rightImage.
                binding.rightImage.transitionName =
                    "transition$position"
            }
        }
    }
}
