/*
 * Shows a selectable list of cities, one finder_item row per CityFinderVo in the public cities
 * list, which callers fill and then notify. Binding writes the name, shows contentView only for
 * checked cities, and puts an ItemClickListener on the image that carries the city, its position
 * and the code 8.
 */
package app.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ItemClickListener
import app.databinding.MediaItemBinding
import app.listener.FinderSelectListener
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.CityFinderVo

class CityFinderAdapter2(val layoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    val cities = ArrayList< CityFinderVo>()
    var cityClickListener: FinderSelectListener? = null

    override fun getItemCount(): Int {
        return cities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a FinderViewHolder for every view
        // type.
        val itemHolder = holder as FinderViewHolder
        val city = cities[position]
        (itemHolder.binding.detailView as TextView).text = city.name
        // GONE rather than INVISIBLE, so unchecked rows take no space for the content view.
        if (city.checked) {
            itemHolder.binding.contentView.visibility = View.VISIBLE
        } else {
            itemHolder.binding.contentView.visibility = View.GONE
        }
        itemHolder.binding.imageView.setOnClickListener(ItemClickListener(this, city,
            position, 8))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R
            .layout.finder_item, parent, false)
        val binding = MediaItemBinding.bind(itemView)
        return FinderViewHolder(binding)
    }

}
