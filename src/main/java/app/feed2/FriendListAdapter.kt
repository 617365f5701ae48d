/*
 * Fills friend-list rows from a list of UserFriendVo entries, setting each row's nickname, avatar
 * and click handler. For a friend whose profile is null, a placeholder chosen by gender is shown
 * first. The avatar is then taken from the cache's stored file or loaded through the cache in the
 * background. A tag on the avatar view records which URL the row expects, so a result that arrives
 * after the row has been rebound is ignored. Friends with a profile get the launcher icon instead.
 * When a row is recycled, any Coil request still running on its portrait view is disposed.
 */
package app.feed2

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.ResultHandler
import app.chat3.ItemClickListener
import app.databinding.MediaItemBinding
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import coil.util.CoilUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserFriendVo
import java.util.Objects

class FriendListAdapter(val cache: CacheViewModel?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every element must be a UserFriendVo, because onBindViewHolder casts it; a null or any other
     * type fails that cast when the row is bound.
     */
    var friends: ArrayList<Any?> = ArrayList()

    var clickListener: ItemClickListener2? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val s = holder as FriendListHolder
        val vo = friends[i] as UserFriendVo
        val user = vo.user
        val binding = s.binding
        if (user != null) {
            // A gender equal to Constants.GIRL picks one placeholder, and any other value,
            // including null, picks the other; the placeholder stays until a cached or loaded
            // image replaces it.
            if (Objects.isNull(user.profile)) {
                (binding.contentView as ImageFilterView).setImageResource(
                    if (Objects.equals(user.gender, Constants.GIRL)) R.mipmap.zi_xia else R.mipmap.zhi_zun_bao
                )
                val url = Constants.MEDIUM_URL + user.avatar
                // The row's avatar URL, so a late load for a friend no longer shown is dropped.
                binding.contentView.setTag(R.id.loading_url, url)
                // With a null cache, this is null and no load is started, so the placeholder
                // remains.
                val portraitFile = cache?.getPortraitFile(url)
                if (portraitFile != null) {
                    val uri = Uri.parse(portraitFile.path)
                    (binding.contentView as ImageFilterView).setImageURI(uri)
                } else {
                    // The tag is read when the load finishes, not when it starts. If the row now
                    // shows another friend, or a profile row (tag null), the comparison fails and
                    // the bitmap is dropped.
                    cache?.loadPortraitAsync(url) { if (binding.contentView.getTag(R.id.loading_url) == url) ResultHandler(holder, 2)(it) }
                }
            } else {
                // Clearing the tag makes any load still pending for this view's earlier friend
                // fail its URL check.
                binding.contentView.setTag(R.id.loading_url, null)
                (binding.contentView as ImageFilterView).setImageResource(R.mipmap.icon_launcher)
            }
            (binding.tertiaryView as TextView).text = user.nickname
        }
        (binding.secondaryView as ConstraintLayout).setOnClickListener(ItemClickListener(this, vo, i, 2))
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MediaItemBinding.inflateMineFriend(inflater, parent)
        return FriendListHolder(binding)
    }

    /**
     * A recycled view may still have a Coil request pointed at it; disposing it keeps an old image
     * from landing on the next friend bound here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val friendListHolder = holder as FriendListHolder
        val binding = friendListHolder.binding
        val portrait = binding.contentView as ImageFilterView
        CoilUtils.dispose(portrait)
    }
}
