/*
 * Scroll listener that fetches the next page of one of three lists when ThresholdScrollListener
 * calls onLoadMore. The type chosen at construction selects the branch: 0 pages the comments of a
 * DiscussFragment, 1 the recommend feed, and any other value the talk feed. Each branch takes the
 * last loaded item as a cursor and launches the matching loader on Dispatchers.IO in the
 * fragment's ViewModel scope; the two feed branches also send the user's saved location.
 */
package app.talk

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.callback2.BaseLocationFragment
import app.callback2.RecommendFragment
import app.callback2.TalkFragment
import app.comment.commentListRefresher
import app.feed3.LoadTalkMessagesLiveDataLambda
import app.feed3.RecommendListLoader
import app.listener.ThresholdScrollListener
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.LocationBean
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.talk.TalkMessageVo
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PagingLoader : ThresholdScrollListener {
    /**
     * Branch selector for onLoadMore; it must agree with the fragment's real class, because each
     * branch casts fragment to RecommendFragment, DiscussFragment or TalkFragment.
     */
    val type:Int
    val fragment:Fragment
//自动加载内容
    constructor(fragment: DiscussFragment) : super(30) {//加载内容数量
        this.type=0
        this.fragment=fragment
    }
    /**
     * Used for the feed lists: pass 1 with a RecommendFragment, or any value other than 0 and 1
     * with a TalkFragment.
     */
    constructor(fragment: BaseLocationFragment,type:Int) : super(20) {//加载内容数量
        this.type=type
        this.fragment=fragment
    }
    override fun onLoadMore(currentItemCount: Int, totalItemCount: Int) {
        when(type){
            1->{//推荐
                val f=fragment as RecommendFragment
                // The location comes from the USER_HELPER preferences as JSON under
                // USER_PLACE_KEY; when no entry is stored, the Constants defaults are used
                // instead.
                val sp = f.requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                //读取缓存
                val locationJson = sp.getString("USER_PLACE_KEY", null)
                // 将位置信息映射成 LocationBean 对象
                val location = if (locationJson == null) {
                    // 不存在则读取默认数据
                    LocationBean(
                        Constants.DEFAULT_PROVINCE,
                        Constants.DEFAULT_CITY,
                        Constants.DEFAULT_DISTRICT,
                        Constants.DEFAULT_LNG,
                        Constants.DEFAULT_LAT
                    )
                } else {
                    // 存在则反序列化
                    JsonUtils.fromJson(
                        locationJson,
                        LocationBean::class.java
                    )
                }
                // No adapter or no item list means there is nothing to page from, so the method
                // returns without loading.
                val item = f.adapter?.items?.last() as MiniFeedInfoVo? ?: return
                // Without a view model no request is made; otherwise the last item's updateTime,
                // formatted as yyyy-MM-dd HH:mm:ss in the device locale, serves as the paging
                // cursor.
                f.feedViewModel?.let { viewModel ->
                    val lastTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(item.updateTime!!)
                    viewModel.viewModelScope.launch(Dispatchers.IO) { RecommendListLoader(location.province,location.city,location.district, viewModel,lastTime)() }
                }
            }
            0->{//评论分页
                val f=fragment as DiscussFragment
                // Comments are paged by the talk id plus the id of the last comment shown.
                val item = f.commentAdapter?.comments?.last() as CommentMessageVo? ?: return
                f.talkViewModel?.let { viewModel ->
                    viewModel.viewModelScope.launch(Dispatchers.IO) { commentListRefresher(viewModel,f.talk!!.id!!,item.id!!) }
                }
            }
            else->{
                val f=fragment as TalkFragment
                val sp = f.requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                //读取缓存
                val locationJson = sp.getString("USER_PLACE_KEY", null)
                // 将位置信息映射成 LocationBean 对象
                val location = if (locationJson == null) {
                    // 不存在则读取默认数据
                    LocationBean(
                        Constants.DEFAULT_PROVINCE,
                        Constants.DEFAULT_CITY,
                        Constants.DEFAULT_DISTRICT,
                        Constants.DEFAULT_LNG,
                        Constants.DEFAULT_LAT
                    )
                } else {
                    // 存在则反序列化
                    JsonUtils.fromJson(
                        locationJson,
                        LocationBean::class.java
                    )
                }
                // Same flow as the recommend branch, but the cursor is the last message's
                // createTime and the loader is LoadTalkMessagesLiveDataLambda.
                val item = f.talkAdapter?.messages?.last() as TalkMessageVo? ?: return
                f.talkViewModel?.let { viewModel ->
                    val lastTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(item.createTime!!)
                    viewModel.viewModelScope.launch(Dispatchers.IO) { LoadTalkMessagesLiveDataLambda(location.province,location.city,location.district, viewModel,lastTime).load() }
                }
            }
        }
    }
}
