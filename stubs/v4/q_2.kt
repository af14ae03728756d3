// Stands in for androidx.compose.ui.text.input.PasswordVisualTransformation under its R8 name: q_2() masks
// the field's text with the library's default mask character.
package v4

typealias q_2 = androidx.compose.ui.text.input.PasswordVisualTransformation
