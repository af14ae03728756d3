// Stands in for Compose ui-text's AnnotatedString under the name ui.chat gives it.
package ui.chat

typealias AnnotatedText = androidx.compose.ui.text.AnnotatedString
