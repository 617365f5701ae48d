/*
 * Shows picked images as square thumbnails sized to fit four across the screen. The constructor
 * works out thumbnailSize from the display metrics; onCreateViewHolder inflates photo_picker_item,
 * builds its binding by hand and gives the thumbnail that size; onBindViewHolder decodes the
 * ImageBean through BitmapLoader and keeps the bitmap on the PhotoHolder; onViewRecycled recycles
 * that bitmap and clears the field.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.bean.ImageBean
import app.databinding.ConstraintItemBinding
import app.listener.ItemClickListener2
import app.util.BitmapLoader

class PhotoPickerAdapter(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context = context
    var images : List<ImageBean>? = emptyList()
    var thumbnailSize: Int? = 0
    var listener: ItemClickListener2? = null
    init {
        val density: Float? = context?.resources?.displayMetrics?.density
        val width: Int? = context?.resources?.displayMetrics?.widthPixels
        // Four thumbnails per row, each reduced by a 1dp gap on every side
        this.thumbnailSize = if (width != null) {
            // For a 1080 pixel wide screen at density 3: 270 minus 3 * 4 gives 258 pixels.
            width.floorDiv(4) - (density!! * 1).toInt() * 4
        } else {
            null
        }
    }

    /**
     * Throws if images has been set to null.
     */
    override fun getItemCount(): Int = images!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photoHolder = holder as PhotoHolder
        val bean = images?.get(position)
        val bitmap = BitmapLoader.load(context, bean)
        photoHolder.bitmap = bitmap
        val binding = photoHolder.binding
        binding.avatar.setImageBitmap(bitmap)
        // The click passes the position and bean from this bind; with no listener set it does
        // nothing.
        binding.content.setOnClickListener { listener?.onItemClick(it, position, bean) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.photo_picker_item, parent, false)
        val root = view as ConstraintLayout
        val id = R.id.photo_thumbnail
        val photoView = ViewBindings.findChildViewById<ImageFilterView>(view, id)
        if (photoView == null) {
            // Fails with the resource name when the layout lacks photo_thumbnail.
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(id)))
        }
        val binding = ConstraintItemBinding(root, root, photoView, 2);
        // thumbnailSize is null when the context was null at construction, so this throws in that
        // case.
        photoView.layoutParams = ConstraintLayout.LayoutParams(thumbnailSize!!, thumbnailSize!!)
        return PhotoHolder(binding)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val photoHolder = holder as PhotoHolder
        // Frees the bitmap's pixels once its row is recycled; clearing the field keeps a later
        // recycle from reaching the same bitmap.
        if (null != photoHolder.bitmap) {
            photoHolder.bitmap!!.recycle()
        }
        photoHolder.bitmap = null;
    }
}
