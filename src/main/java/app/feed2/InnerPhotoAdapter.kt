/*
 * Shows MediaVo photos in rows inflated from photo_inner_item, each wrapped in a
 * ConstraintItemBinding built around its photo view. On bind, a file already held by the cache is
 * handed to Coil. Otherwise the view is cleared and the cache loads the image in the background,
 * and a URL tag decides whether the result still belongs to the row. Taps go through
 * ItemClickListener with 5.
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
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import coil.Coil
import coil.request.ImageRequest
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo

class InnerPhotoAdapter(val cache: CacheViewModel?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each element must be a MediaVo, or the cast in onBindViewHolder fails for that position.
     */
    var items: List<Any> = ArrayList()
    var clickListener: ItemClickListener2? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context);
        val root = inflater.inflate(R.layout.photo_inner_item, parent, false);
        val layout = root as ConstraintLayout
        // A layout without the photo view stops inflation with an exception that names the missing
        // resource ID.
        val photo = ViewBindings.findChildViewById<ImageFilterView>(root, R.id.photo)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.photo)
            )
        // The root layout is passed as both of the first two arguments.
        val binding = ConstraintItemBinding(layout, layout, photo, 0)

        return ListItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val myHolder = holder as ListItemViewHolder;
        val item = items[position] as MediaVo;
        val binding = myHolder.binding;

        val avatar = binding.avatar;
        val url = Constants.MEDIUM_URL + item.url
        // The row's photo URL, so a late load for an item this row no longer shows is dropped.
        avatar.setTag(R.id.loading_url, url)
        // A cached file is shown through Coil; otherwise the previous item's photo is cleared and
        // the cache loads it asynchronously. With a null cache, nothing is loaded.
        val mediaFile = cache?.getMediaFile(url)
        if (mediaFile != null) {
            // Coil loads the file into the view in the background, so the image appears after bind
            // returns.
            Coil.imageLoader(avatar.context)
                .enqueue(
                    ImageRequest.Builder(avatar.context)
                        .data(mediaFile.path)
                        .target(avatar)
                        .build()
                )
        } else {
            // Clearing here stops a reused view from showing the previous item's photo while the
            // new one loads.
            avatar.setImageDrawable(null)
            // When the load finishes, the view's tag is compared with this URL; after a rebind to
            // another item the tag differs and the bitmap is not applied.
            cache?.loadMediaAsync(url) { if (avatar.getTag(R.id.loading_url) == url) ImageBitmapSetter(avatar, 2)(it) }
        }

        // The click listener receives this adapter, the item, its position and 5.
        binding.content.setOnClickListener(
            ItemClickListener(
                this@InnerPhotoAdapter,
                item,
                position,
                5
            )
        );
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Nothing is released on recycle; stale cache loads are filtered only by the URL tag set in
     * bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }
}
