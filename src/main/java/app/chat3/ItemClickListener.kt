/*
 * Routes a row click to the right adapter by the numeric type it was created with. The type fixes
 * both the class the adapter is cast to and what t must be, so a mismatch throws a cast exception
 * on click. Type 0 turns a picked media item into an outgoing chat message, and types 4 and 8 also
 * update selection state. The other types forward the view, position and item to the adapter's
 * listener. Any unmatched type, including negatives and values above 8, falls to NearbyAdapter.
 */
package app.chat3

import android.content.Context
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.chat.CacheChatMediaTask
import app.chat.mediaSendCoroutine
import app.feed2.FriendListAdapter
import app.feed2.FriendPanelAdapter
import app.feed2.InnerPhotoAdapter
import app.feed2.OuterPhotoAdapter
import app.feed2.RechargeAdapter
import app.recommend.CityFinderAdapter
import app.recommend.CityFinderAdapter2
import app.recommend.MediaAdapter
import app.recommend.NearbyAdapter
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.chat.RowVo
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.square.NearbyLocationVo
import com.telratia.koalas.bean.talk.CityFinderVo
import com.telratia.koalas.bean.talk.MediaVo
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout
import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * t is the row's item, typed as Serializable so one listener class serves every adapter. position
 * is captured at creation and is not refreshed if rows move.
 */
class ItemClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val t: Serializable?,
    val position: Int,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // Chat media pick. Nothing happens unless itemClickCallback and the item are both
            // non-null.
            0 -> {
                val mediaAdapter = adapter as ChatMediaAdapter
                val fragment = mediaAdapter.itemClickCallback
                if (fragment != null) {
                    mediaAdapter.getItemViewType(position)
                    val chatFragment = fragment as ChatDetailFragment
                    val mediaBean = t as ChatMediaBean?
                    if (mediaBean != null) {
                        // First calls handleOnBackPressed on the keyboard root, when the
                        // fragment's binding has one.
                        chatFragment.binding?.let {
                            val codeRoot = it.keyboardRoot as KeyboardRootLayout?
                            if (codeRoot != null) {
                                codeRoot.handleOnBackPressed()
                            }
                        }

                        val chatVo = ChatVo()
                        // The message id comes from a counter in the ID_BUILDER preferences: the
                        // stored value (LONG_ZERO if absent) plus Constants.ONE. It is saved with
                        // commit, so it is written before the id is used and the next pick reads
                        // the newer value.
                        val preference = chatFragment.requireContext()
                            .getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
                        val detailKey = preference.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO) + Constants.ONE
                        preference.edit().putLong("CHAT_DETAIL_ID_KEY", detailKey).commit()
                        chatVo.id = detailKey
                        // The ChatVo copies the media's duration, dimensions, size and type, and
                        // takes RIGHT orientation plus the fragment's current user and logout
                        // state.
                        chatVo.user = chatFragment.chatUser
                        chatVo.orientation = Constants.RIGHT
                        chatVo.media = mediaBean
                        chatVo.duration = mediaBean.duration
                        chatVo.width = mediaBean.width
                        chatVo.height = mediaBean.height
                        chatVo.size = mediaBean.size
                        chatVo.type = mediaBean.type
                        chatVo.logout = chatFragment.loggedOut
                        // Images go to mediaSendCoroutine and every other type to
                        // CacheChatMediaTask. Both run on Dispatchers.IO in the view model's
                        // scope, so they continue after the click but are cancelled with the view
                        // model. If chatViewModel is null, nothing is launched.
                        when (mediaBean.type) {
                            Constants.TYPE_MEDIA_IMAGE -> {
                                chatFragment.chatViewModel?.let { chatViewModel ->
                                    chatViewModel.viewModelScope.launch(
                                        Dispatchers.IO) {
                                        mediaSendCoroutine(
                                            chatFragment.requireContext(),
                                            chatViewModel,
                                            chatVo,
                                            chatFragment.chatUser,
                                            chatFragment.sharedViewModel
                                        )
                                    }
                                }
                            }

                            else -> {
                                chatFragment.chatViewModel?.let { chatViewModel ->
                                    chatViewModel.viewModelScope.launch(
                                        Dispatchers.IO) {
                                        CacheChatMediaTask(
                                            context = chatFragment.requireContext(),
                                            viewModel = chatViewModel,
                                            chat = chatVo,
                                            user = chatFragment.chatUser,
                                            cacheEntry = chatFragment.sharedViewModel
                                        ).execute()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Types 1, 2, 3, 5 and 6 only forward the view, position and item to the adapter's
            // listener, and do nothing when it is null.
            1 -> {
                val rowsAdapter = adapter as ChatRowsAdapter
                val rowVo = t as RowVo
                val fragment = rowsAdapter.callback
                if (fragment != null) {
                    fragment.onItemClick(v, position, rowVo)
                }
            }

            2 -> {
                val friendListAdapter = adapter as FriendListAdapter
                val friendVo = t as UserFriendVo
                val fragment = friendListAdapter.clickListener
                if (fragment != null) {
                    fragment.onItemClick(v, position, friendVo)
                }
            }

            3 -> {
                val friendPanelAdapter = adapter as FriendPanelAdapter
                val friendVo = t as UserFriendVo
                val fragment = friendPanelAdapter.clickListener
                if (fragment != null) {
                    fragment.onItemClick(v, position, friendVo)
                }
            }

            // Single choice: every item is deselected except the one at position. For example, a
            // click on position 2 of four leaves only item 2 selected. The listener is told before
            // the whole list is redrawn.
            4 -> {
                var i = position
                val rechargeAdapter = adapter as RechargeAdapter
                val rechargeType = t as RechargeTypeVo
                for ((index, item) in rechargeAdapter.items.withIndex()) {
                    val rechargeTypeVo = item as RechargeTypeVo
                    rechargeTypeVo.selected = (i == index)
                }
                val fragment = rechargeAdapter.clickListener
                if (fragment != null) {
                    fragment.onItemClick(v, i, rechargeType)
                }
                rechargeAdapter.notifyDataSetChanged()
            }

            5 -> {
                val innerPhotoAdapter = adapter as InnerPhotoAdapter
                val mediaVo = t as MediaVo
                val fragment = innerPhotoAdapter.clickListener
                if (fragment != null) {
                    fragment.onItemClick(v, position, mediaVo)
                }
            }

            6 -> {
                val outerPhotoAdapter = adapter as OuterPhotoAdapter
                val mediaVo = t as MediaVo
                val fragment = outerPhotoAdapter.clickListener
                if (fragment != null) {
                    fragment.onItemClick(v, position, mediaVo)
                }
            }

            7 -> {
                val mediaAdapter = adapter as MediaAdapter
                // Here t wraps the item in a Ref.ObjectRef, and the listener receives its element
                // rather than the wrapper.
                val mediaRef = t as Ref.ObjectRef<*>
                val fragment = mediaAdapter.callback
                if (fragment != null) {
                    fragment.onItemClick(v, position, mediaRef.element)
                }
            }

            // City picker column: cityClickListener is the parent CityFinderAdapter, and layoutId
            // serves as this column's level.
            8 -> {
                val cityFinderAdapter2 = adapter as CityFinderAdapter2
                val cityFinderVo = t as CityFinderVo
                val fragment = cityFinderAdapter2.cityClickListener
                if (fragment != null) {
                    val finderAdapter = fragment as CityFinderAdapter
                    val level = cityFinderAdapter2.layoutId
                    val pos = level + Constants.ONE
                    val locations = finderAdapter.groups
                    // Trims the parent's groups to level + Constants.ONE entries by removing from
                    // the end, notifying each removed index. When groups already has that many
                    // entries or fewer, nothing is removed.
                    if (pos != locations.size) {
                        var index = locations.size - (Constants.ONE + level)
                        while (index > 0) {
                            locations.pollLast()
                            finderAdapter.notifyItemRemoved(locations.size)
                            index--
                        }
                    }
                    val finderListener = finderAdapter.listener
                    if (finderListener != null) {
                        // The parent's listener receives the level in place of a row position.
                        finderListener.onItemClick(v, level, cityFinderVo)
                    }
                }
                // Radio-style check: the first checked city is cleared and redrawn, then the
                // clicked one is checked. If both are the same item, its row is notified twice.
                val cityFinderVos = cityFinderAdapter2.cities
                var currentChecked: CityFinderVo? = null
                for (item in cityFinderVos) {
                    val vo = item as CityFinderVo
                    if (vo.checked) {
                        currentChecked = vo
                        break
                    }
                }
                currentChecked?.let {
                    it.checked = false
                    cityFinderAdapter2.notifyItemChanged(cityFinderVos.indexOf(it))
                }
                cityFinderVo.checked = true
                cityFinderAdapter2.notifyItemChanged(position)
            }

            else -> {
                // Fallback for every other type; t must be a NearbyLocationVo.
                val nearbyAdapter = adapter as NearbyAdapter
                val locationVo = t as NearbyLocationVo
                val fragment = nearbyAdapter.itemClickListener
                if (fragment != null) {
                    fragment.onItemClick(v, position, locationVo)
                }
            }
        }
    }
}
