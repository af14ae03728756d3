// Stands in for a Compose foundation press state (not served under this name): whether the element is pressed now.
package app.touch

class TouchState {
    @Volatile
    var pressed: Boolean = false
}
