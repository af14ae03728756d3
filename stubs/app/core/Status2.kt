// Stand-in for camera-pipe's capture-session status (not served) under the name app.core gives it.
package app.core

enum class Status2 {
    CREATED,
    STARTED,
    STOPPED,
    CLOSED,
}
