/*
 * Lists media items as square thumbnails. A tap hands the item to ItemClickListener with type 0,
 * which builds a ChatVo from it. items, context, thumbnailSize and itemClickCallback are assigned
 * from outside and must be set before the list is shown, because counting, inflating and binding
 * all read them. Each bind loads a new bitmap into the holder, and onViewRecycled frees it when
 * the row is recycled.
 */
package app.chat3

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
import app.listener.MediaClickListener
import app.util.BitmapLoader
import app.util.TimeFormatter
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean

class ChatMediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setData or a direct assignment, and getItemCount dereferences it with !!, so it
     * must be set first.
     */
    var items:List<ChatMediaBean>?=null
    var context:Context?=null
    /**
     * Width and height in pixels given to every thumbnail in onCreateViewHolder; it must be set
     * before the first view is created.
     */
    var thumbnailSize:Int?=null
    /**
     * Click target for thumbnails. ItemClickListener casts it to ChatDetailFragment, and while it
     * is null taps do nothing.
     */
    var itemClickCallback: MediaClickListener?=null

    /**
     * Shows the device media list the chat screen observes, in place of the current items.
     */
    fun setData(list: List<ChatMediaBean>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * The media's id becomes the row id, so both the item and its id must be non-null.
     */
    override fun getItemId(position: Int): Long {
        return items?.get(position)?.id!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mediaViewHolder = holder as MediaViewHolder
        val chatMediaBean=items?.get(position)
        // A fresh bitmap is loaded on every bind and kept on the holder so onViewRecycled can
        // release it.
        val bitmap= BitmapLoader.loadThumbnail(context,chatMediaBean)
        mediaViewHolder.bitmap=bitmap
        val binding=mediaViewHolder.binding
        val imageView=binding.secondView as ImageFilterView
        imageView.setImageBitmap(bitmap)
        val formatDuration=TimeFormatter.formatDuration(chatMediaBean!!.duration!!)
        val durationText=binding.fourthView as TextView
        durationText.text=formatDuration
        // Type 0 selects the chat-media branch of ItemClickListener, which reads itemClickCallback
        // back from this adapter.
        val cl= ItemClickListener(this,chatMediaBean,position,0)
        imageView.setOnClickListener(cl)
        val maskView = binding.firstView
        // The mask is hidden only for files under MEDIA_MAX_SIZE whose MIME type is image/jpg,
        // jpeg, png or gif, or whose subtype is mp4. For example, "image/png" splits to
        // ["image","png"] and hides it, while "image/webp" or any file at or above the limit keeps
        // it visible.
        if (chatMediaBean.size!!<Constants.MEDIA_MAX_SIZE){
            val strings=chatMediaBean.mimeType?.split("/")
            if (strings!=null&&!strings.isEmpty()){
                val first=strings[0]
                if (first == "image") {
                    when (strings[1]) {
                        "jpg", "jpeg", "png", "gif" -> {
                            maskView.visibility = View.GONE
                        }
                        else -> {
                            maskView.visibility = View.VISIBLE
                        }
                    }
                }else if (strings[1]=="mp4"){
                    maskView.visibility= View.GONE
                }else{
                    maskView.visibility=View.VISIBLE
                }

            }else{
                maskView.visibility=View.VISIBLE
            }
        }else{
            maskView.visibility=View.VISIBLE
        }

        // The duration text and play icon appear only for TYPE_MEDIA_VIDEO. Both are set on every
        // bind because a reused holder may still show them from an earlier item.
        if (chatMediaBean.type == Constants.TYPE_MEDIA_VIDEO) {
            durationText.visibility = View.VISIBLE
            val videoPlay = binding.thirdView as ImageFilterView
            videoPlay.visibility = View.VISIBLE
        } else {
            durationText.visibility = View.GONE
            val videoPlay = binding.thirdView as ImageFilterView
            videoPlay.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.chat_media_item, parent,
            false)
        // id of the child view that is looked up next, reported if it is missing
        var missingId = R.id.mask
        // Children are looked up in a fixed order and the chain stops at the first one absent, so
        // the exception names exactly that id.
        val mask = ViewBindings.findChildViewById<View>(rootView, R.id.mask)
        if (mask!=null){
            val constraintLayout = rootView as ConstraintLayout
            missingId = R.id.media_thumbnail
            val mediaThumbnail = ViewBindings.findChildViewById<ImageFilterView>(rootView,
                R.id.media_thumbnail)
            if (mediaThumbnail!=null){
                missingId = R.id.video_duration
                val videoDuration = ViewBindings.findChildViewById<TextView>(rootView,
                    R.id.video_duration)
                if (videoDuration!=null){
                    missingId = R.id.video_play
                    val videoPlay = ViewBindings.findChildViewById<ImageFilterView>(rootView,
                        R.id.video_play)
                    if (videoPlay!=null){
                        val multiLayoutBinding = MultiLayoutBinding(
                            constraintLayout,
                            mask,
                            mediaThumbnail,
                            videoDuration,
                            videoPlay,
                            0
                        )
                        mediaThumbnail.layoutParams=ConstraintLayout.LayoutParams(thumbnailSize!!,thumbnailSize!!)
                        return MediaViewHolder(multiLayoutBinding)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(
            missingId)))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val mediaViewHolder = holder as MediaViewHolder
        // Releases the bind-time bitmap and drops the reference, so a recycled bitmap is neither
        // drawn nor recycled again.
        mediaViewHolder.bitmap?.recycle()
        mediaViewHolder.bitmap=null
    }
}
