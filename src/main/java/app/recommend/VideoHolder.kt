/*
 * Video row holder: keeps the row's binding and the ExoPlayer that the adapter creates on bind and
 * releases on recycle.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedVideoItemBinding
import com.google.android.exoplayer2.ExoPlayer

class VideoHolder(binding: MiniFeedVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
    var player: ExoPlayer? = null
    val binding: ViewBinding = binding
}
