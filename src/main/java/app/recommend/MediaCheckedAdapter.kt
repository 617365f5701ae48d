/*
 * Shows picked media items as thumbnail tiles. onCreateViewHolder inflates a tile, checks that its
 * four child views exist, wraps them in a MultiLayoutBinding and sizes the thumbnail as a square.
 * onBindViewHolder fills the tile from mediaList and hooks up its click. Video items show their
 * duration and play overlay; other items hide them. context, thumbnailSize and mediaList must all
 * be set before the RecyclerView asks for items.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.MultiLayoutBinding
import app.listener.ItemClickListener2
import app.util.BitmapLoader
import app.util.TimeFormatter
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MediaBean

class MediaCheckedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mediaList: List<MediaBean>? = null
    /**
     * items is not read anywhere in this adapter; mediaList alone drives count, ids and binding.
     */
    var items: List<*>? = null
    lateinit var context: Context
    var thumbnailSize: Int? = null
    var listener: ItemClickListener2? = null

    /**
     * mediaList!! throws if the list has not been set before the first layout.
     */
    override fun getItemCount() = mediaList!!.size

    override fun getItemId(position: Int): Long {
        // Each media id must be non-null, or the !! throws.
        return mediaList?.get(position)?.id!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This inflates with the assigned context, not parent.context, so context must be set
        // before the first row is created.
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(
            com.telratia.koalas.R.layout.media_checked_item,
            parent,
            false
        )

        // Each required child is looked up by id. A missing view throws at once, with its resource
        // name in the message.
        val mediaClose = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_close)
        if (mediaClose == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.getResources().getResourceName(
                        com.telratia.koalas.R.id.media_close
                    )
                )
            )
        }
        val thumbnail = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.media_thumbnail)

        if (thumbnail == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.getResources().getResourceName(
                        com.telratia.koalas.R.id.media_thumbnail
                    )
                )
            )
        }
        val duration = ViewBindings.findChildViewById<TextView>(view, R.id.video_duration)

        if (duration == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.getResources().getResourceName(
                        com.telratia.koalas.R.id.video_duration
                    )
                )
            )
        }

        val playIcon = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.video_play)

        if (playIcon == null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.getResources().getResourceName(
                        com.telratia.koalas.R.id.video_play
                    )
                )
            )
        }

        // The root must be a ConstraintLayout, because the thumbnail gets
        // ConstraintLayout.LayoutParams below.
        val binding = MultiLayoutBinding(
            view as ConstraintLayout,
            mediaClose,
            thumbnail,
            duration,
            playIcon
        )

        // The thumbnail is a square with thumbnailSize on each side. For example, a size of 240
        // gives 240×240 px. A null size throws here.
        thumbnail.layoutParams = ConstraintLayout.LayoutParams(thumbnailSize!!, thumbnailSize!!)

        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ItemViewHolder
        // position indexes mediaList directly, so the list must not change without notifying the
        // adapter.
        val bean = mediaList!![position]

        (viewHolder.binding.thirdView as ImageFilterView).setImageBitmap(
            BitmapLoader.loadThumbnail(
                context,
                bean
            )
        )

        viewHolder.binding.secondView.setOnClickListener {
            // The listener gets the position and bean captured at bind time.
            listener?.onItemClick(it, position, bean)
        }
        //: 视频播放时长
        //type 2: 视频
        val durationFormat = TimeFormatter.formatDuration(bean.duration!!)
        (viewHolder.binding.fourthView as TextView).text = durationFormat
        // Both views are set explicitly in each branch. A recycled tile that last showed a video
        // therefore loses its duration and overlay.
        if (bean.type != null && bean.type == Constants.TYPE_MEDIA_VIDEO) {
            viewHolder.binding.fourthView.visibility = View.VISIBLE
            viewHolder.binding.firstView.visibility = View.VISIBLE
        } else {
            viewHolder.binding.fourthView.visibility = View.GONE
            viewHolder.binding.firstView.visibility = View.GONE
        }
    }

}
