/*
 * Reads this app's own version code and version name from the package manager, and sizes a cache
 * quota from the partition that holds the cache directory. Both version readers choose the
 * getPackageInfo overload by SDK level, passing zero flags. The quota falls back to a fixed size
 * when StatFs cannot be read.
 */
package helper

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.StatFs
import com.telratia.koalas.api.Constants

object AppUtils {

    /**
     * From Android 13 the PackageInfoFlags overload is used. From P the long version code is
     * returned; before P the int versionCode is widened to Long.
     */
    fun getVersionCode(context: Context): Long {
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(Constants.ZERO.toLong()))
        } else {
            context.packageManager.getPackageInfo(context.packageName, Constants.ZERO)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode.longVersionCode
        } else {
            versionCode.versionCode.toLong()
        }
    }

    fun getVersionName(context: Context): String? {
        val versionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(Constants.ZERO.toLong())).versionName
        } else {
            context.packageManager.getPackageInfo(context.packageName, Constants.ZERO).versionName
        }
        return versionName
    }


    fun getCacheQuota(context: Application): Long {
        // This is 1 GiB (1,073,741,824 bytes), kept if StatFs throws. The computed value uses
        // total blocks, not free blocks; for example, a 64 GiB partition gives about 3.2 GiB,
        // truncated to a whole byte count.
        var quota = 1024L * 1024 * 1024
        try {
            val statFs = StatFs(context.cacheDir.absolutePath)
            // 5% of the cache partition
            val available = statFs.blockCountLong * 0.05 * statFs.blockSizeLong
            quota = available.toLong()
        } catch (e: Exception) {
        }
        return quota
    }

}
