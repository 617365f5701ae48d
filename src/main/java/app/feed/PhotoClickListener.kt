/*
 * Forwards a tap on a MultiPhotoAdapter item to the adapter's listener, if one is set, with the
 * item's position and bean. Both mode values take the same path.
 */
package app.feed

import android.view.View
import com.telratia.koalas.bean.MultiPhotoBean

class PhotoClickListener(val adapter: MultiPhotoAdapter, val photo: MultiPhotoBean, val position: Int, val mode: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when(mode) {
            0-> {
                adapter.listener?.onItemClick(view!!, position, photo)
            }
            else->{
                adapter.listener?.onItemClick(view!!, position, photo)
            }
        }
    }
}
