/*
 * Returns an unbuilt notification builder for an ongoing notification that the user cannot swipe
 * away and that a tap does not cancel, so the caller must cancel it in code.
 */
package notification

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import notification.channel.NotificationChannels

object NotificationFactory {
    @JvmStatic
    fun createOngoingNotification(
        context: Context,
        smallIcon: Int,
        title: String,
        content: String
    ): NotificationCompat.Builder {
        // From Android O a notification must name an existing channel, so the channel is created
        // before its id is used; earlier versions ignore the id, hence the empty string.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannel(context)
            "appUpdate"
        } else {
            ""
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setWhen(System.currentTimeMillis())
            .setContentText(content)
            .setAutoCancel(false)
            .setOngoing(true)
        return builder
    }
}
