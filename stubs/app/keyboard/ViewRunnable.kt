// Stands in for androidx.core's SoftwareKeyboardControllerCompat show step under the name the code gives it (kind 7):
// posted to the focused view, it asks the input method to show the keyboard for it.
package app.keyboard

import android.view.View
import android.view.inputmethod.InputMethodManager

class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        val imm = view.context.getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(view, 0)
    }
}
