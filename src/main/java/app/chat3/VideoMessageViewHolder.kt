/*
 * Binds a video chat message row for either of two layouts, picked by the concrete binding type.
 * Each bind sizes the video area to fit the screen and shows a gender-based local avatar, then a
 * cached or asynchronously loaded portrait. It also fills in the creation time and duration text
 * and names a view for shared-element transitions. Stale async portraits are rejected with a
 * per-holder bind counter rather than a URL comparison.
 */
package app.chat3

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ProgressCardBinding
import app.databinding.VideoMessageSelfBinding
import app.imagecache.CacheViewModel
import app.util.TimeFormatter
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ScaleBean
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo

class VideoMessageViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Incremented on every bind; an async callback applies its bitmap only if the count it
     * captured is still current. Any rebind therefore invalidates earlier loads, even one for the
     * same URL.
     */
    private var bindCount = 0

    fun bindMessage(cacheViewModel: CacheViewModel?, chatMessage: ChatVo, user: UserVo?, position: Int) {
        val bindId = ++bindCount
        // The maximum width is the screen width minus 240 dp in pixels, e.g. 1440 px at density
        // 3.5 gives 1440 - 840 = 600.
        val maxWidth = (binding.root.resources.displayMetrics.widthPixels).minus(
            (binding.root.resources.displayMetrics.density * 240).toInt()
        )

        when (binding) {
            is ProgressCardBinding -> {
                // Computed before the branch, so a missing height or width throws here even when
                // no scaling is needed. For example, a 1200x900 video with maxWidth 600 becomes
                // 600x450.
                val scale = chatMessage.height!!.toFloat() / chatMessage.width!!
                // 当前视图
                val scaleBean: ScaleBean = if (maxWidth >= chatMessage.width!!) {
                    ScaleBean(chatMessage.width!!, chatMessage.height!!)   // 图片太小，无需缩放
                } else {
                    ScaleBean(maxWidth, (scale.times(maxWidth)).toInt())    // 图片太大，等比例缩放
                }
                val layout = binding.layout
                layout.layoutParams.height = scaleBean.height
                layout.layoutParams.width = scaleBean.width

                // 本地头像
                val imageReference = binding.filterA
                // Shown at once so the reused view does not keep the previous row's avatar; this
                // layout loads a portrait even when the user is null.
                imageReference.setImageResource(
                    if (user?.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                )
                val avatarUrl = Constants.MEDIUM_URL + user?.avatar

                // Synchronous cache lookup: a hit is loaded straight through Glide, and a miss
                // falls back to the async loader.
                val avatarFile = cacheViewModel?.getPortraitFile(avatarUrl)  // 同步方法
                avatarFile?.let {
                    Glide.with(imageReference)
                        .load(avatarFile)
                        .into(imageReference)
                } ?: kotlin.run {
                    cacheViewModel?.loadPortraitAsync(avatarUrl) { result ->
                        if (result.status && bindId == bindCount) {
                            imageReference.setImageBitmap(result.data as Bitmap)
                        }
                    }
                }

                // 创建时间、持续时长
                val createTimeTextView = binding.textB
                createTimeTextView.text = TimeFormatter.formatPastTime(chatMessage.createTime)
                if (chatMessage.isShowTime) {
                    createTimeTextView.visibility = View.VISIBLE
                } else {
                    createTimeTextView.visibility = View.GONE
                }
                val durationTextView = binding.textD
                // duration is read with !!, so a video message without a duration throws.
                durationTextView.text = TimeFormatter.formatDuration(chatMessage.duration!!)

                // The position-based name lets a shared-element transition match this row's view.
                binding.filterB.transitionName = "transition$position"
            }

            is VideoMessageSelfBinding -> {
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

                // 头像
                user?.let {
                    val imageView = binding.avatarImage
                    // With a profile, the launcher icon is shown and no load starts; the bind
                    // count was still raised, so any earlier pending load is ignored.
                    if (user.profile != null) {
                        imageView.setImageResource(R.mipmap.icon_launcher)
                    } else {
                        //  本地头像
                        imageView.setImageResource(
                            if (user.gender == Constants.GIRL) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                        )
                        val imageReference = binding.avatarImage
                        val avatarUrl = Constants.MEDIUM_URL + user.avatar

                        val avatarFile = cacheViewModel?.getPortraitFile(avatarUrl)  // 同步方法
                        avatarFile?.let {
                            Glide.with(imageReference)
                                .load(avatarFile)
                                .into(imageReference)
                        } ?: kotlin.run {
                            // Applied only on success, and only if no later bind happened since
                            // this one.
                            cacheViewModel?.loadPortraitAsync(avatarUrl) { result ->  // 异步方法
                                if (result.status && bindId == bindCount) {
                                    imageReference.setImageBitmap(result.data as Bitmap)
                                }
                            }
                        }
                    }
                }
                // 创建时间
                val tv = binding.timeView
                tv.text = TimeFormatter.formatPastTime(chatMessage.createTime)
                if (chatMessage.isShowTime) {
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
                // The same !! rule on duration applies as in the other layout.
                binding.durationView.text = TimeFormatter.formatDuration(chatMessage.duration!!)
                binding.transitionView.transitionName = "transition$position"
            }
        }
    }
}
