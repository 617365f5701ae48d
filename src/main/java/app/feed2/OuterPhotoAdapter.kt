/*
 * Shows MediaVo photos in rows inflated from photo_outside_item, with Glide loading each photo
 * straight from its medium-size URL. Taps go through ItemClickListener with 6.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat3.ItemClickListener
import app.databinding.ConstraintItemBinding
import app.listener.ItemClickListener2
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo

class OuterPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the RecyclerView asks for getItemCount, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: List<Any>
    var clickListener: ItemClickListener2? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context);
        val root = inflater.inflate(R.layout.photo_outside_item, parent, false);
        val layout = root as ConstraintLayout
        // If the layout lacks the photo view, an exception is thrown that names the missing ID.
        val photo = ViewBindings.findChildViewById<ImageFilterView>(root, R.id.photo)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.photo)
            )
        val binding = ConstraintItemBinding(layout, layout, photo, 1)

        return OuterPhotoHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val myHolder = holder as OuterPhotoHolder;
        val item = items[position] as MediaVo;
        val binding = myHolder.binding;

        // Glide ties the request to the target view, so rebinding a recycled row replaces the
        // earlier load for that view rather than racing it.
        Glide.with(binding.root.context)
            .load(Constants.MEDIUM_URL + item.url)
            .into(binding.avatar)

        // Each row's listener carries this adapter, the item, its position and 6.
        binding.content.setOnClickListener(
            ItemClickListener(
                this@OuterPhotoAdapter,
                item,
                position,
                6
            )
        );
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }
}
