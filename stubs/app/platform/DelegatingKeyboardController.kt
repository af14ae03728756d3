// Stand-in for Compose ui's DelegatingSoftwareKeyboardController: hands show and hide on to the real
// SoftwareKeyboardController.
package app.platform

import androidx.compose.ui.platform.SoftwareKeyboardController

class DelegatingKeyboardController(private val controller: SoftwareKeyboardController) {
    fun show() {
        controller.show()
    }

    fun hide() {
        controller.hide()
    }
}
