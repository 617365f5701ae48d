/*
 * Sets up process-wide state at start, namely ToastUtils.context and a CrashHandler for uncaught
 * exceptions. It also supplies Coil's ImageLoader with crossfade, video frame decoding, a 100 MB
 * memory cache and a 100 MB image_cache directory.
 */
package com.telratia.koalas

import android.app.Application
import app.crash.CrashHandler
import app.util.ToastUtils
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import java.io.File

class MonkApplication : Application(), ImageLoaderFactory {
    companion object {
        const val DEFAULT_VALUE = 0
    }
    override fun onCreate() {
        super.onCreate()
        // 初始化context
        ToastUtils.context = this
        val handler = CrashHandler()
        // Used for every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Coil calls this when its singleton loader is first needed. With diskCachePolicy DISABLED as
     * the default, requests neither read nor write the disk cache unless they set their own
     * policy.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        // 全局交叉淡入动画
        .crossfade(true)
        .components {
            // 添加视频帧解码器
            add(VideoFrameDecoder.Factory())
        }
        // 配置内存缓存
        .memoryCache(
            MemoryCache.Builder(this)
                .weakReferencesEnabled(true)
                .maxSizeBytes(100 *1024 * 1024) // 100MB 内存缓存
                .build()
        )
        // 配置磁盘缓存
        .diskCache(
            DiskCache.Builder()
                .directory(File(this.cacheDir,"image_cache"))
                .maxSizeBytes(100L * 1024 * 1024) // 100MB 磁盘缓存
                .build()
        )
        // 可选：设置缓存策略
        .diskCachePolicy(CachePolicy.DISABLED)
        .build()
}
