// Stands in for ui's LayoutCoordinates under the invented name layout.Coordinates.
package layout

typealias Coordinates = androidx.compose.ui.layout.LayoutCoordinates
