package com.telratia.koalas.upgrade.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.upgrade.DownloadManager
import app.upgrade.DownloadManagerProvider
import app.upgrade.download.DownloadUpdateTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs the APK download of the DownloadManager that DownloadManagerProvider holds; the flow's
 * collector stops the service when the download ends.
 */
class DownloadService : Service() {

    lateinit var manager: DownloadManager

    private val scope = MainScope()
    private var job: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val current = DownloadManagerProvider.getInstance()
        if (current == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        // A start while a download runs leaves that download alone
        if (job?.isActive != true) {
            manager = current
            job = scope.launch { DownloadUpdateTask(this@DownloadService) }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (::manager.isInitialized) manager.downloader?.cancelled = true
        scope.cancel()
        super.onDestroy()
    }
}
