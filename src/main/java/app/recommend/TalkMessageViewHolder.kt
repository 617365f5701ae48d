/*
 * Binds one talk message to a feed row. It sizes the first media thumbnail from the screen width
 * and keeps its aspect ratio. It sets row padding by position, loads the thumbnail with a
 * placeholder that depends on gender, and fills the message, time, praise and comment texts. data,
 * its first medium, and that medium's width and height must all be non-null, or the !! checks
 * throw.
 */
package app.recommend

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.TalkItemBinding
import app.util.TimeFormatter
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo

class TalkMessageViewHolder(binding: TalkItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The binding is stored as a plain ViewBinding, so bind has to cast it back to TalkItemBinding
     * before it can reach the row's views.
     */
    val binding: ViewBinding = binding

    fun bind(data: TalkMessageVo?, position: Int) {
        val context = binding.root.context

        val defaultItemSize = binding.root.resources.getDimension(R.dimen.item_size)
        val media = data?.mediumList?.get(Constants.ZERO)
        val paddingLeft = binding.root.resources.getDimension(R.dimen.recommend_item_padding_left)
        val bottomMargin = binding.root.resources.getDimension(R.dimen.video_margin_bottom).toInt()
        val topMargin = binding.root.resources.getDimension(R.dimen.video_margin_top).toInt()
        val headWidth = binding.root.resources.getDimension(R.dimen.recommend_item_head_width)
        val displayMetrics = binding.root.resources.displayMetrics
        // The image takes 60% of the width left after three paddings and the avatar. For example,
        // 1080 − 3×20 − 100 = 920, which gives 552 px.
        val width = (displayMetrics.widthPixels - paddingLeft * 3 - headWidth) * 0.6
        val itemWidth = width.toInt()
        // The height keeps the media's height-to-width ratio. A 600-high, 800-wide medium at 552
        // px wide becomes 414 px high. This runs before the binding check below.
        val itemHeight = (media?.height?.toFloat()!! / media?.width?.toFloat()!! * itemWidth.toFloat()).toInt()

        val view = when (binding) {
            is TalkItemBinding -> binding

            else -> {
                return
            }
        }

        // Only the first row gets top padding. Later rows use 0, so each gap between rows comes
        // from the bottom padding alone.
        when (position) {
            Constants.ZERO -> view.itemView.setPadding(
                defaultItemSize.toInt(),
                defaultItemSize.toInt(),
                defaultItemSize.toInt(),
                defaultItemSize.toInt()
            )

            else -> view.itemView.setPadding(
                defaultItemSize.toInt(),
                Constants.ZERO,
                defaultItemSize.toInt(),
                defaultItemSize.toInt()
            )
        }
        val pref = context.getSharedPreferences("USER_HELPER", 0)
        // The stored gender picks the placeholder image. If nothing is stored, it defaults to the
        // GIRL placeholder.
        val gender = pref.getInt("TALK_GENDER_KEY", Constants.GIRL)
        val placeholderId = if (gender == Constants.GIRL) {
            R.mipmap.zi_xia
        } else {
            R.mipmap.zhi_zun_bao
        }


        // One drawable serves as the loading, error and fallback image.
        Glide.with(context).load(Constants.MEDIUM_URL + media?.thumbnailUrl)
            .placeholder(placeholderId)
            .error(placeholderId)
            .fallback(placeholderId).into(view.thumbnailView)

        // The image container is sized as computed above. It is aligned to the left of the content
        // view and placed below it, with the top and bottom margins from resources.
        val constraintLayout = ConstraintLayout.LayoutParams(itemWidth, itemHeight)
        constraintLayout.leftToLeft = R.id.content
        constraintLayout.topToBottom = R.id.content
        constraintLayout.topMargin = topMargin
        constraintLayout.bottomMargin = bottomMargin

        view.imageContainer.layoutParams = constraintLayout

        //: message
        val message = data?.message
        view.contentView.setContent(message)

        // If createTime is null, the time text is empty.
        val time = StringBuilder()
        if (data?.createTime != null) {
            time.append(TimeFormatter.format(data.createTime!!))
        }
        view.timeView.text = time.toString()

        // praise must be non-null, or this throws; it picks the filled or unfilled praise icon.
        val isPraise = data?.praise!!

        when (isPraise) {
            true -> view.praiseIconView.setImageDrawable(
                view.root.resources?.getDrawable(
                    R.mipmap.icon_praise,
                    null
                )
            )

            else -> view.praiseIconView.setImageDrawable(
                view.root.resources?.getDrawable(
                    R.mipmap.icon_un_praise,
                    null
                )
            )
        }
        // A zero count shows the label text instead of the number.
        if (data?.praiseAmount == Constants.ZERO) {
            view.praiseCountView.text = context.getString(R.string.praise)
        } else {
            view.praiseCountView.text = ToastUtils.formatNumber(data?.praiseAmount)
        }

        // data!! cannot fail here, because data?.praise!! above would already have thrown for a
        // null data.
        if (data!!.commentAmount == Constants.ZERO) {
            view.commentCountView.text = context.getString(R.string.discuss)
        } else {
            view.commentCountView.text = ToastUtils.formatNumber(data.commentAmount)
        }
    }
}
