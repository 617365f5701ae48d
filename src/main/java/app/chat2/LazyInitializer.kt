/*
 * Supplies lazy initializers chosen by kind and casts the receiver to the type each kind expects,
 * so a mismatched receiver throws on first access. Kinds 0 and 1 return a new LiveData and start
 * IO work in the view model's scope. Kind 2 returns a configured date picker builder, and any
 * other kind runs fragment side effects.
 */
package app.chat2

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.feed3.MediaViewModel as FeedViewModel
import app.feed3.MediaLoader
import app.picker.DatePickerBuilder
import app.ui.CityDistrictFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按 kind 提供各处 lazy 的初始化逻辑
 */
class LazyInitializer(
    private val receiver: Any,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val data = MutableLiveData<Any?>()
                val viewModel = receiver as MediaViewModel
                // The coroutine reads mediaData.value, which is the LiveData returned here.
                // Because the default lazy is synchronized, that read waits until invoke finishes,
                // and then the list is posted to it.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    val list = viewModel.storage.mediaData(viewModel.getApplication<Application>())
                    // 加载完成后推送到 lazy 持有的 LiveData
                    @Suppress("UNCHECKED_CAST")
                    (viewModel.mediaData.value as MutableLiveData<Any?>).postValue(list)
                }
                data
            }
            1 -> {
                val data = MutableLiveData<Any?>()
                val viewModel = receiver as FeedViewModel
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    MediaLoader(viewModel)()
                }
                data
            }
            // Returns the builder itself, not a built picker, with an empty item list.
            2 -> {
                val context = receiver as Context
                DatePickerBuilder().apply {
                    this.context = context
                    showYear = true
                    showMonth = true
                    showDay = true
                    confirmText = "确定"
                    items = ArrayList()
                    yearUnit = "年"
                    monthUnit = "月"
                    dayUnit = "日"
                    hourUnit = "时"
                    minuteUnit = "分"
                    secondUnit = "秒"
                }
            }
            else -> {
                val fragment = receiver as CityDistrictFragment
                fragment.reset()
                fragment.refresh()
                // Unit becomes the cached lazy value, so reset and refresh run only on the first
                // access.
                Unit
            }
        }
    }
}
