/*
 * Sets a loaded bitmap on an ImageItemViewHolder once the RV status is true: what 0 fills
 * pictureView, and any other value fills avatarView.
 */
package app.feed2

import android.graphics.Bitmap
import app.databinding.ExpandableRelativeBinding
import com.telratia.koalas.bean.RV

class ImageLoadCallback(val me:ImageItemViewHolder, val  what:Int): (RV<*>)->Unit {
    override fun invoke(rv: RV<*>) {
        when(what){
            0->{
                // The binding is cast back to ExpandableRelativeBinding, and a false status
                // changes nothing.
                if(rv.status){
                    (me.binding as ExpandableRelativeBinding).pictureView.setImageBitmap(rv.data as Bitmap)
                }
            }
            else->{
                if(rv.status){
                    (me.binding as ExpandableRelativeBinding).avatarView.setImageBitmap(rv.data as Bitmap)
                }
            }
        }

    }
}
