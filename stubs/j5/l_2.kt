// Stands in for androidx.core.app.NotificationCompat.BigTextStyle under its R8 name; b is the big text.
package j5

import androidx.core.app.NotificationCompat

class l_2 : NotificationCompat.BigTextStyle() {
    var b: CharSequence? = null
        set(value) {
            field = value
            bigText(value)
        }
}
