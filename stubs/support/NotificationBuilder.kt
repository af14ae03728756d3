// Stands in for androidx.core.app.NotificationCompat.Builder under the name and field form the code uses:
// the callers set the builder's fields directly, and build() hands them on to the real builder.
package support

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat

open class NotificationBuilder(val context: Context, val channelId: String) {
    /** Holds the small icon and the flags, as the real builder's notification does. */
    @JvmField var notification = Notification()
    @JvmField var contentTitle: CharSequence? = null
    @JvmField var contentText: CharSequence? = null
    @JvmField var contentIntent: PendingIntent? = null
    @JvmField var fullScreenIntent: PendingIntent? = null
    @JvmField var category: String? = null
    @JvmField var color: Int = NotificationCompat.COLOR_DEFAULT
    @JvmField var visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    @JvmField var priority: Int = NotificationCompat.PRIORITY_DEFAULT
    @JvmField var timeoutAfter: Long = 0L
    @JvmField var silent: Boolean = false
    @JvmField var style: NotificationCompat.Style? = null

    fun setFlag(mask: Int, value: Boolean) {
        notification.flags = if (value) notification.flags or mask else notification.flags and mask.inv()
    }

    private fun hasFlag(mask: Int) = notification.flags and mask != 0

    fun build(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setCategory(category)
            .setColor(color)
            .setVisibility(visibility)
            .setPriority(priority)
            .setSilent(silent)
            .setStyle(style)
            .setOngoing(hasFlag(Notification.FLAG_ONGOING_EVENT))
            .setAutoCancel(hasFlag(Notification.FLAG_AUTO_CANCEL))
            .setOnlyAlertOnce(hasFlag(Notification.FLAG_ONLY_ALERT_ONCE))
        if (timeoutAfter > 0L) builder.setTimeoutAfter(timeoutAfter)
        @Suppress("DEPRECATION")
        fullScreenIntent?.let { builder.setFullScreenIntent(it, hasFlag(Notification.FLAG_HIGH_PRIORITY)) }
        val built = builder.build()
        built.flags = built.flags or notification.flags
        return built
    }

    companion object {
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        /** Cuts text to the length the real builder keeps. */
        @JvmStatic
        fun limitLength(cs: CharSequence?): CharSequence? =
            if (cs != null && cs.length > MAX_CHARSEQUENCE_LENGTH) cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else cs
    }
}
