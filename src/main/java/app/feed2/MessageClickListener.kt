/*
 * Turns a click on a message row into a call to the adapter's clickListener, passing the clicked
 * view, the position captured when the listener was built, and the TalkMessageVo. Before
 * forwarding, some action codes write a Constants value into the view's tag, so onItemClick
 * receives that tag along with the view. If clickListener is null the click is dropped, but any
 * tag has already been written.
 */
package app.feed2

import android.view.View
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.TalkMessageVo

/**
 * position is a val fixed at construction, so it keeps that value even if the row later moves.
 */
class MessageClickListener(  private val adapter: TalkMessageAdapter, private val item:TalkMessageVo, private val position: Int , private val action :Int ) : View.OnClickListener {
    override fun onClick(sender: View) {
        // Tag mapping: 1, 18 and 22 set ONE; 3 and 23 set TWO; 4 sets THREE; 13, 17 and 21 set
        // ZERO.
        when(action){
            // Codes with no tag assignment leave whatever tag the view already carries, and the
            // handler sees that tag.
            0-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
           1-> {
               // sender is a non-null View parameter, so this safe call always performs the
               // assignment.
               sender?.tag = Constants.ONE
               adapter.clickListener?.onItemClick(sender,position, item)
           }
            2-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            3-> {
                sender?.tag =  Constants.TWO
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            4-> {
                sender?.tag = Constants.THREE
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            5-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            6-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            7-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            8-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            9-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            10-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            11-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            12-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            13-> {
                sender?.tag = Constants.ZERO
                adapter.clickListener?.onItemClick(sender,position, item)
            }

            14-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            15-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            16-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            17-> {
                sender?.tag = Constants.ZERO
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            18-> {
                sender?.tag = Constants.ONE
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            19-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            20-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            21-> {
                sender?.tag = Constants.ZERO
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            22-> {
                sender?.tag = Constants.ONE
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            23-> {
                sender?.tag = Constants.TWO
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            24-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            25-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            26-> {
                adapter.clickListener?.onItemClick(sender,position, item)
            }
            else-> {
                // Codes outside 0 to 26, such as 27 or -1, land here and are tagged ZERO, the same
                // as 13.
                sender?.tag = Constants.ZERO
                adapter.clickListener?.onItemClick(sender,position, item)
            }
        }
    }
}
