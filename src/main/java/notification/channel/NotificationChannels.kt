package notification.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Notification channels of the app. The update download posts its ongoing notification in the
 * "appUpdate" channel.
 */
object NotificationChannels {

    /**
     * Registers the "appUpdate" channel, quiet (low importance). Registering it again changes
     * nothing. Channels exist from API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context) {
        val channel = NotificationChannel("appUpdate", "appUpdate", NotificationManager.IMPORTANCE_LOW)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
