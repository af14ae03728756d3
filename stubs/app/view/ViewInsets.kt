// Stand-in for androidx.core's ViewCompat.setWindowInsetsAnimationCallback under the name app.view gives it.
package app.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat

object ViewInsets {
    fun setInsetsAnimationCallback(view: View, callback: WindowInsetsAnimationCompat.Callback?) {
        ViewCompat.setWindowInsetsAnimationCallback(view, callback)
    }
}
