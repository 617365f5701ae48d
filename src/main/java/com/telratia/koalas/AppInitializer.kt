/*
 * Configures Glide's memory and disk caches as the app's Glide module, and as an androidx.startup
 * initializer it stores the application context in ToastUtils.
 */
package com.telratia.koalas

import android.content.Context
import android.os.StatFs
import androidx.startup.Initializer
import app.util.ToastUtils
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class AppInitializer : AppGlideModule() ,
    Initializer<Unit> {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 内存缓存
        val calculator = MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2f).build()
        // The memory cache is sized by MemorySizeCalculator to hold about two screens of pixels.
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
        // 磁盘缓存：按比例设置磁盘缓存大小
        val defCache = try {
            // The disk cache gets 5% of the cache partition's total size. For example, 1,000,000
            // blocks of 4,096 bytes gives 204,800,000 bytes.
            val stat = StatFs(context.cacheDir.absolutePath)
            (stat.blockCountLong * 0.05 * stat.blockSizeLong).toLong() // 5% 总容量，可按需调整
        } catch (e: Exception) {
            // If StatFs throws, the disk cache falls back to 1 GiB.
            1024L * 1024L * 1024L
        }
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, defCache))
    }
    /**
     * The empty list means no other initializer has to run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>?>?> {
        // 这里可以返回该 Initializer 依赖的其他 Initializer 的类类型列表
        return mutableListOf()
    }
    override fun create(context: Context) {
        // MonkApplication.onCreate assigns the same field, so the last assignment wins.
        ToastUtils.context = context
    }
}
