/*
 * Delivers an image load result to a TalkViewHolder: when the RV status is true, its data is cast
 * to Bitmap and set on the view picked by the what code. Codes 0 and 1 target avatarView and 2 and
 * any other value target imageView, each in a different binding class, so what must match the
 * holder's layout or the cast throws.
 */
package app.feed2

import android.graphics.Bitmap
import app.databinding.ExpandableCardBinding2
import app.databinding.ExpandableItemBinding2
import app.databinding.ImageFourItemBinding
import app.databinding.ImageThreeItemBinding
import com.telratia.koalas.bean.RV

class BitmapLoadCallback(val me:TalkViewHolder, val  what:Int): (RV<*>)->Unit {

    override fun invoke(rv: RV<*>) {
        when(what){
            0->{
                // A false status leaves the current image unchanged.
                if(rv.status){
                    (me.binding as ExpandableItemBinding2).avatarView.setImageBitmap(rv.data as Bitmap)
                }
            }
            1->{
                if(rv.status){
                    (me.binding as ExpandableCardBinding2).avatarView.setImageBitmap(rv.data as Bitmap)
                }
            }
            2->{
                if(rv.status){
                    (me.binding as ImageThreeItemBinding).imageView.setImageBitmap(rv.data as Bitmap)
                }
            }
            else->{
                if(rv.status){
                    (me.binding as ImageFourItemBinding).imageView.setImageBitmap(rv.data as Bitmap)
                }
            }
        }

    }
}
