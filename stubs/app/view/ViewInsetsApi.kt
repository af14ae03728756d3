// Stand-in for androidx.core's ViewCompat.setOnApplyWindowInsetsListener under the name app.view gives it.
package app.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object ViewInsetsApi {
    fun setOnApplyInsetsListener(view: View, listener: OnApplyWindowInsetsListener?) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    }
}
