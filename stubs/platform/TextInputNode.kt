// Stands in for Compose's PlatformTextInputModifierNode under the name platform gives it.
package platform

typealias TextInputNode = androidx.compose.ui.platform.PlatformTextInputModifierNode
