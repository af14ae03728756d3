// Stands in for Compose's SoftwareKeyboardController (and its delegating implementation) under the names app.keyboard
// gives them.
package app.keyboard

import androidx.compose.ui.platform.SoftwareKeyboardController

typealias KeyboardHandle = SoftwareKeyboardController

typealias KeyboardHandleImpl = SoftwareKeyboardController
