/*
 * Holds process-wide ExoPlayer settings: two media caches that start null and two load controls.
 * One buffers a fixed 60 s using 5 MiB allocations and keeps a 60 s back buffer; the other sets
 * only the buffer durations.
 */
package app.imagecache

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.cache.SimpleCache

object ExoPlayerHolder {

    var primaryCache: SimpleCache? = null
    var secondaryCache: SimpleCache? = null
    val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(false, 5 * 1024 * 1024, 5))
            .setBackBuffer(1000 * 60, true)
            .setPrioritizeTimeOverSizeThresholds(true)
            .setTargetBufferBytes(5 * 1024 * 1024)
            .setBufferDurationsMs(1000 * 60,1000 * 60,1000,1000)
            .build()

    val loadControl_GIF = DefaultLoadControl.Builder()
            .setBufferDurationsMs(1000 * 60,1000 * 60,1000,1000)
            .build()



}
