// Stand-in for Compose foundation-layout's WindowInsetsHolder (its shared insets listener and the count of the
// composables using it), under the name app.ui.callbacks gives it.
package app.ui.callbacks

import androidx.core.view.WindowInsetsCompat

class InsetsHolder {
    /** How many composables currently use the holder; the first installs the listener, the last removes it. */
    var accessCount: Int = 0

    /** The last insets the view dispatched. */
    @Volatile
    var insets: WindowInsetsCompat? = null

    val insetsListener: InsetsListener = InsetsListener(this)
}
