// Stands in for androidx.core.app.NotificationCompat.Builder under its R8 name and field names:
// x = notification (icon, flags), e = content title, f = content text, g = content intent, p = category,
// v = visibility, y = silent; c(flag, on) sets a flag, e(style) sets the style, a() builds.
package j5

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import support.NotificationBuilder

class m(context: Context, channelId: String) {
    private val builder = NotificationBuilder(context, channelId)

    @JvmField var x: Notification = builder.notification
    @JvmField var e: CharSequence? = null
    @JvmField var f: CharSequence? = null
    @JvmField var g: PendingIntent? = null
    @JvmField var p: String? = null
    @JvmField var v: Int = NotificationCompat.VISIBILITY_PRIVATE
    @JvmField var y: Boolean = false

    fun c(mask: Int, value: Boolean) {
        x.flags = if (value) x.flags or mask else x.flags and mask.inv()
    }

    fun e(style: NotificationCompat.Style?) {
        builder.style = style
    }

    fun a(): Notification {
        builder.notification = x
        builder.contentTitle = e
        builder.contentText = f
        builder.contentIntent = g
        builder.category = p
        builder.visibility = v
        builder.silent = y
        return builder.build()
    }

    companion object {
        @JvmStatic
        fun b(cs: CharSequence?): CharSequence? = NotificationBuilder.limitLength(cs)
    }
}
