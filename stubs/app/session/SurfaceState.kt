// Stand-in for camera-pipe's capture-session state (not served) under the name app.session gives it.
package app.session

enum class SurfaceState {
    OPEN,
    CLOSING,
    CLOSED,
}
