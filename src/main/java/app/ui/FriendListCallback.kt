/*
 * Pushes friend data into MineFriendFragment's adapter. Mode 0 replaces the whole list and redraws
 * it, and any other mode appends one friend. Nothing happens while the fragment has no adapter.
 */
package app.ui

import com.telratia.koalas.bean.user.UserFriendVo

class FriendListCallback(private val fragment: MineFriendFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(rm: Any?) {
        when(mode) {
            0 -> {
                val friends = rm as ArrayList<Any>
                fragment.friendAdapter?.let {
                    it.friends = friends
                    it.notifyDataSetChanged()
                }
            }

            else -> {
                val friend = rm as UserFriendVo?
                fragment.friendAdapter?.let {
                    friend?.let { chat ->
                        it.friends.add(chat)
                        // After the append the new friend is the last element at size - 1, so a
                        // third friend is announced as inserted at position 2.
                        it.notifyItemInserted(it.friends.size - 1)
                    }
                }
            }
        }
    }
}
