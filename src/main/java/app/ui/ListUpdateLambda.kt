package app.ui

import app.feed.PhotoPickerAdapter
import com.telratia.koalas.bean.ImageBean
import java.util.LinkedList

/**
 * Observer callback for register/PhotoPickerDialog: puts the images ImagePickerViewModel loaded
 * into the picker's adapter and redraws the grid. kind is the number the call site passes to tell
 * its observers apart.
 */
class ListUpdateLambda(
    private val adapter: PhotoPickerAdapter,
    private val kind: Int,
) : (LinkedList<*>) -> Unit {

    override fun invoke(images: LinkedList<*>) {
        adapter.images = images.filterIsInstance<ImageBean>()
        adapter.notifyDataSetChanged()
    }
}
