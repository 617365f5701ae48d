/*
 * Shows a list of MultiPhotoBean items in a grid and forwards taps on them to listener. Beans of
 * type Constants.ZERO show a MediaStore image thumbnail and make imageView visible. Any other type
 * shows the add icon with imageView hidden. onCreateViewHolder builds a MediaItemBinding by hand
 * and sizes the image view to itemSize. photos, context and itemSize must be set before the
 * RecyclerView binds.
 */
package app.feed

import android.content.Context
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.MultiPhotoBean
import app.databinding.MediaItemBinding
import app.listener.ItemClickListener2
import app.util.BitmapLoader
import java.util.LinkedList

class MultiPhotoAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    var count = 0
    var photos: LinkedList<MultiPhotoBean>? = null
    var context: Context? = null
    var itemSize: Int? = null
    var listener: ItemClickListener2? = null

    override fun getItemCount(): Int = photos!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photo = (holder as MultiPhotoHolder).binding
        val bean = photos!![position]
        // A type-zero bean must carry an id, width and height, because each is asserted non-null
        // when its thumbnail is loaded from the external images collection.
        if(bean.type == Constants.ZERO) {
            photo.imageView.visibility = View.VISIBLE
            (photo.detailView as ShapeableImageView).setImageBitmap(BitmapLoader.thumbnail(context!!, bean.id!!,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.width!!, bean.height!!))
        } else {
            // Any other type shows the add icon, and the hidden imageView cannot be tapped.
            photo.imageView.visibility = View.GONE
            (photo.detailView as ShapeableImageView).setImageResource(R.mipmap.add)
        }
        (photo.imageView).setOnClickListener(PhotoClickListener(this, bean, position, 0))
        (photo.contentView).setOnClickListener(PhotoClickListener(this, bean, position, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.media_f_r_a_checked_item, parent,false)
        // id reported when a required child view is missing
        var missingId = R.id.close
        val close: ShapeableImageView? = ViewBindings.findChildViewById(view, R.id.close)
        if (close != null) {
            val layout = view as ConstraintLayout
            missingId = R.id.photo
            val image: ShapeableImageView? = ViewBindings.findChildViewById(view, R.id.photo)
            if (image != null) {
                val binding = MediaItemBinding(layout, close, layout, image, 12)
                // Makes the image a square of itemSize on each side; itemSize must be set first.
                binding.detailView.layoutParams = ConstraintLayout.LayoutParams(itemSize!!, itemSize!!)
                return MultiPhotoHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
