// Stands in for Compose's VisualTransformation under the name app.input gives it.
package app.input

typealias InputTransform = androidx.compose.ui.text.input.VisualTransformation
