/*
 * Handles clicks from ImageAdapter items, in a mode chosen by which constructor built the
 * listener. Mode 0 only forwards the click to the adapter's listener. Mode 1 reads the check box
 * and keeps each bean's checked, numberText and enabled fields in step with the adapter's
 * checkedCount and checkedPositions. It then redraws the affected items and forwards the click.
 * Reaching maxCount disables every unchecked bean, and dropping back below it enables them all
 * again.
 */
package app.feed

import android.view.View
import android.widget.CheckBox
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ImageBean

// mode 0 handles a click on the item, mode 1 a click on its check box
class ImageCheckListener : View.OnClickListener {

    val mode: Int
    val photo: ImageBean
    val adapter: ImageAdapter
    val position: Int

    constructor(photo: ImageBean, adapter: ImageAdapter, position: Int) {
        this.mode = 1
        this.photo = photo
        this.adapter = adapter
        this.position = position
    }

    constructor(adapter: ImageAdapter, photo: ImageBean, position: Int) {
        this.mode = 0
        this.photo = photo
        this.adapter = adapter
        this.position = position
    }

    override fun onClick(view: View?) {
        when(mode) {
            0-> {
                adapter.listener?.onItemClick(view!!, position, photo)
            }
            else->{
                // By the time onClick runs the check box has already toggled, so isChecked is the
                // new state.
                val checked = (view as CheckBox).isChecked
                photo.checked = view.isChecked
                if(checked) {
                    adapter.checkedCount++
                    adapter.checkedPositions.add(position)
                    // With maxCount 3, checking a first item sets its number to "1" and redraws
                    // only that item; checking a third sets "3", disables all unchecked beans and
                    // redraws the whole list.
                    if(adapter.checkedCount <= adapter.maxCount) {
                        photo.numberText = adapter.checkedCount.toString()
                        if(adapter.checkedCount == adapter.maxCount) {
                            adapter.images!!.forEach {
                                if(!it.checked)
                                    it.enabled = false
                            }
                            adapter.notifyDataSetChanged()
                        } else
                            adapter.notifyItemChanged(position)
                    }
                } else {
                    adapter.checkedCount--
                    val count = adapter.checkedCount
                    photo.numberText = ""
                    // Renumbers the checked beans in list order, for example checked items at
                    // positions 2, 5 and 7 become "1", "2" and "3".
                    adapter.getCheckedImages()!!.forEachIndexed{ index: Int, bean: ImageBean ->  bean.numberText = (index+1).toString()}
                    // When the count falls to maxCount minus Constants.ONE, every disabled bean is
                    // enabled again and all items are redrawn.
                    if(count == adapter.maxCount - Constants.ONE) {
                        adapter.images!!.forEach {
                            if(!it.enabled)
                                it.enabled = true
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        val positions = adapter.checkedPositions
                        positions.forEach {
                            adapter.notifyItemChanged(it)
                        }
                    }
                    // The position is removed only after the redraw loop, so the item just
                    // unchecked is redrawn with its number cleared.
                    adapter.checkedPositions.remove(position)
                }
                // The listener hears check box clicks only after the counts, numbers and enabled
                // flags are updated.
                adapter.listener?.onItemClick(view, position, photo)
            }
        }
    }
}
