// Stands in for the window-insets holder that app.camera.CallbackAdapter keeps current: the last visible and stable
// insets, and the listeners told when either changes.
package layout

import androidx.core.graphics.Insets

class InsetsHolder {
    @JvmField val listeners = ArrayList<Listener>()
    @JvmField var insets: Insets = Insets.NONE
    @JvmField var stableInsets: Insets = Insets.NONE

    abstract class Listener {
        @JvmField var insets: Insets = Insets.NONE
        @JvmField var stableInsets: Insets = Insets.NONE
        abstract fun onInsetsChanged()
    }
}
