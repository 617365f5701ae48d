/*
 * Fetches a recommended mini-feed id for the user and caches it in shared preferences. On success
 * it stores the id and sets a run flag to true; a non-success code or any exception sets the flag
 * to false.
 */
package app.user.task

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo

class RecommendQueryTask(
    private val viewModel: MiniFeedViewModel
    , private val user: UserVo?
) {
    suspend operator fun invoke() {
        //查询数据
        try {
            // If user or its id is null, the !! throws, and the catch below records the flag as
            // false.
            val vo = viewModel.miniFeedService.queryRecommend(user?.id!!)
            if (vo?.code == Constants.SUCCESS) {
                // Null data becomes Constants.LONG_ZERO. A non-Long value throws
                // ClassCastException, which also ends up in the catch.
                val id = vo?.data as Long? ?: Constants.LONG_ZERO
                //保存数据
                    viewModel.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                        .edit().putLong("MINI_ID_KEY", id).apply()
                //标识设置为已更新
                    viewModel.getApplication<Application>().getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                        .edit().putBoolean("RECOMMEND_KEY", true).apply()

            } else {
                viewModel.getApplication<Application>().getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                    .edit().putBoolean("RECOMMEND_KEY", false).apply()
            }
        } catch (e: Exception) {
            viewModel.getApplication<Application>().getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                .edit().putBoolean("RECOMMEND_KEY", false).apply()
        }
    }
}
