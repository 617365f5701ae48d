/*
 * Shows emoji characters from an array of code points, with each square cell's size worked out
 * once from the screen width at construction. Binding turns a code point into text, and a tap
 * passes that code point to emojiClickListener.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoPagerBinding
import app.listener.MediaItemListener
import com.telratia.koalas.R

class EmojiAdapter(val emojis: Array<Int>, val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    var itemSize: Int? = 0
    /**
     * Example: width 1080 px, margin 40 px, density 3 gives 1040 floorDiv 7 = 148, minus 3, so 145
     * px; a null context leaves itemSize null.
     */
    init {
        val margin: Float? = context?.resources?.getDimension(R.dimen.chat_emoji_item_margin)
        val density = context?.resources?.displayMetrics?.density
        // seven emojis per row, each reduced by one dp
        this.itemSize = context?.resources?.displayMetrics?.let {
            it.widthPixels - margin!!.toInt()
        }?.floorDiv(7)?.minus(1f.times(density!!).toInt())
    }
    var emojiClickListener: MediaItemListener? = null
    override fun getItemCount(): Int {
        return emojis.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as EmojiViewHolder
        val binding = itemHolder.binding
        (binding.secondaryView as TextView).text = String(Character.toChars(emojis[position]))
        binding.secondaryView.setOnClickListener {
            emojiClickListener?.onEmojiSelected(emojis[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.emoji_item, parent, false)
        val binding: PhotoPagerBinding = PhotoPagerBinding.bind(itemView)
        val itemHolder = EmojiViewHolder(binding)

        // Requires a non-null context, since itemSize and the margin are force-unwrapped here.
        val itemParams = LinearLayout.LayoutParams(itemSize!!, itemSize!!)
        itemParams.bottomMargin =
            context?.resources?.getDimension(R.dimen.emoji_margin_bottom)!!.toInt()
        itemView.layoutParams = itemParams
        return itemHolder
    }
}
