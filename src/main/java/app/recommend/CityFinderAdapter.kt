/*
 * Shows one row for each city list in groups. Each row's root view is itself a RecyclerView. On
 * every bind, that inner RecyclerView gets a new CityFinderAdapter2 filled with the row's cities.
 * It then scrolls to the row's first checked city and sets this adapter as the inner adapter's
 * cityClickListener. Callers fill groups and must notify this adapter of changes themselves.
 */
package app.recommend

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoPagerBinding
import app.listener.FinderSelectListener
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.CityFinderVo
import java.util.LinkedList

class CityFinderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FinderSelectListener {
    /**
     * One entry per row, in display order; each entry holds every city shown in that row.
     */
    val groups = LinkedList<List<CityFinderVo>>()
    var listener: ItemClickListener2? = null

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rootView = inflater.inflate(R.layout.city_finder_item, parent, false)

        if (rootView == null) {
            throw  NullPointerException("rootView")
        }
        // The inflated layout's root must be a RecyclerView, or this cast throws
        // ClassCastException.
        val childRecycler = rootView as RecyclerView
        // The same RecyclerView fills both binding slots, so secondaryView, read during bind, is
        // the row's root view.
        val binding = PhotoPagerBinding(childRecycler, childRecycler, 0)
        return CityFinderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CityFinderViewHolder
        val datas = groups[position]

        // A fresh inner adapter is built on every bind and is told which row it belongs to.
        val secondaryAdapter = CityFinderAdapter2(position)
        secondaryAdapter.cities.addAll(datas)
        secondaryAdapter.notifyDataSetChanged()

        val cityFinderRecycler = viewHolder.binding.secondaryView as RecyclerView
        cityFinderRecycler.adapter = secondaryAdapter

        //滚动到已选中的项
        val locationCountry = datas.find { it.checked } as? CityFinderVo

        val recommendBoard = viewHolder.binding.secondaryView as RecyclerView
        // If no city is checked, nothing scrolls. Otherwise it scrolls to the first checked city:
        // with cities [A, B(checked), C] it scrolls to index 1.
        locationCountry?.run {
            recommendBoard.scrollToPosition(datas.indexOf(locationCountry))
        }
        // This reads back the adapter assigned a few lines above, so the click listener lands on
        // this bind's inner adapter.
        val secondaryAdapter2 = recommendBoard.adapter as CityFinderAdapter2
        secondaryAdapter2.cityClickListener = this
    }
}
