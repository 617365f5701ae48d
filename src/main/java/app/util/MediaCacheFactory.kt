/*
 * Lazily builds one progressive media source factory and keeps it in sharedFactory. Its reads go
 * through a disk cache that is shared with the player via ExoPlayerHolder.secondaryCache, and data
 * missing from the cache is fetched over HTTP.
 */
package app.util

import android.content.Context
import app.imagecache.ExoPlayerHolder
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * 媒体缓存工厂
 * 负责创建和配置媒体缓存
 */
object MediaCacheFactory {

    @JvmField
    var mediaSourceFactory: ProgressiveMediaSource.Factory? = null

    @JvmField
    var sharedFactory: ProgressiveMediaSource.Factory? = null

    /**
     * 创建媒体源工厂
     *
     * @param context 应用上下文
     * @return 媒体源工厂
     */
    @JvmStatic
    fun createMediaSourceFactory(context: Context): MediaSource.Factory {
        if (sharedFactory == null) {
            // 先访问播放器配置，再与播放器共用同一个缓存
            val loadControl = ExoPlayerHolder.loadControl
            // Reuses the holder's cache when one exists. Otherwise it creates an LRU SimpleCache
            // under cacheDir/outside_exo capped at 1024*1024*1024 bytes (1 GiB) and stores it back
            // in the holder, so only one SimpleCache uses that directory.
            val cache = ExoPlayerHolder.secondaryCache ?: SimpleCache(
                File(context.cacheDir, "outside_exo"),
                LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024),
                StandaloneDatabaseProvider(context)
            ).also { ExoPlayerHolder.secondaryCache = it }

            // Reads are served from the cache first, and DefaultHttpDataSource supplies whatever
            // the cache lacks.
            val dataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
            sharedFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        }
        // Later calls return the same instance and ignore their context argument.
        return sharedFactory!!
    }
}
