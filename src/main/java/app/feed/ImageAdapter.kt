/*
 * Shows a grid of ImageBean thumbnails with a check box on each item, and lets ImageCheckListener
 * change the selection. onCreateViewHolder builds a MultiLayoutBinding by hand and sizes the
 * thumbnail to itemSize. onBindViewHolder loads a bitmap into the holder and picks each item's
 * enabled and mask state from its size, mime type and enabled flag. ImageCheckListener reads and
 * writes the public counters and checkedPositions here, then asks the adapter to redraw. images,
 * context and itemSize must be set before the RecyclerView binds, and checkedPositions before the
 * first check box click.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ImageBean
import app.databinding.MultiLayoutBinding
import app.listener.ItemClickListener2
import app.util.BitmapLoader

class ImageAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var images: List<ImageBean>? = null
    var context: Context? = null
    var listener: ItemClickListener2? = null
    var itemSize: Int? = null
    var checkedCount = 0
    var maxCount = 0
    /**
     * Holds the positions of checked items in the order they were checked; ImageCheckListener adds
     * and removes entries and redraws from this set.
     */
    lateinit var checkedPositions: LinkedHashSet<Int>

    /**
     * Returns the checked beans in list order, not in click order; returns null while images is
     * unset.
     */
    fun getCheckedImages(): ArrayList<ImageBean>? = images?.filterTo(ArrayList()) { it.checked }

    override fun getItemCount() = images!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bh = (holder as ImageViewHolder)
        val bean = images!![position]
        // Frees the bitmap this holder showed for its previous position before a new one is loaded
        // into it.
        bh.bitmap?.recycle()
        bh.bitmap = BitmapLoader.thumbnailOf(context, bean)
        val db = bh.binding
        (db.secondView as ImageFilterView).setImageBitmap(bh.bitmap)
        val size = bean.size!!
        // Files at or above Constants.MEDIA_MAX_SIZE stay disabled with firstView showing,
        // whatever their type.
        if(size >= Constants.MEDIA_MAX_SIZE) {
            db.thirdView.isEnabled = false
            db.firstView.visibility = View.VISIBLE
        } else {
            // Starts each smaller item disabled with firstView showing; only a matching mime
            // subtype below can enable it.
            db.thirdView.isEnabled = false
            db.firstView.visibility = View.VISIBLE
            val value = bean.mimeType?.split("/")
            if(!value.isNullOrEmpty()) {
                if(value[Constants.ONE].isNotBlank()) {
                    // The element at Constants.ONE of the split mime type is matched against gif,
                    // jpg, png and jpeg; for example "video/mp4" leaves the item disabled.
                    when(value[Constants.ONE]) {
                        "gif", "jpg", "png", "jpeg" -> {
                            // An image type still follows bean.enabled, which ImageCheckListener
                            // clears on unchecked beans once maxCount is reached.
                            db.thirdView.isEnabled = bean.enabled
                            if (bean.enabled)
                                db.firstView.visibility = View.GONE
                            else
                                db.firstView.visibility = View.VISIBLE
                        }
                        else -> {
                            db.thirdView.isEnabled = false
                            db.firstView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // The argument order picks the listener mode: adapter first gives mode 0, the item click,
        // and bean first gives mode 1, the check box click.
        db.fourthView.setOnClickListener(ImageCheckListener(this, bean, position))
        (db.thirdView as CheckBox).apply {
            isChecked = bean.checked
            text = bean.numberText.toString()
            setOnClickListener(ImageCheckListener(bean, this@ImageAdapter, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.multi_photo_picker_item, parent,false)
        // id reported when a required child view is missing
        var missingId = R.id.mask
        val mask: View? = ViewBindings.findChildViewById(view, R.id.mask)
        if (mask != null) {
            missingId = R.id.photo_check
            val check: CheckBox? = ViewBindings.findChildViewById(view, R.id.photo_check)
            if (check != null) {
                val layout = view as ConstraintLayout
                missingId = R.id.photo_thumbnail
                val thumbnail: ImageFilterView? = ViewBindings.findChildViewById(view, R.id.photo_thumbnail)
                if (thumbnail != null) {
                    val binding = MultiLayoutBinding(layout, mask, check, layout, thumbnail)
                    // Makes the thumbnail a square of itemSize on each side; itemSize must be set
                    // first.
                    binding.secondView.layoutParams = ConstraintLayout.LayoutParams(itemSize!!, itemSize!!)
                    return ImageViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as ImageViewHolder
        // Nulling the field after recycling stops the next bind from recycling the same bitmap
        // again.
        vh.bitmap?.recycle()
        vh.bitmap = null
    }
}
