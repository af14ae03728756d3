// Stand-in for Compose ui-text's TextFieldValue under the name app.text.input gives it.
package app.text.input

typealias EditorValue = androidx.compose.ui.text.input.TextFieldValue
