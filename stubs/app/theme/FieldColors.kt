// Stands in for Material3's TextFieldColors under the name app.theme gives it.
package app.theme

typealias FieldColors = androidx.compose.material3.TextFieldColors
