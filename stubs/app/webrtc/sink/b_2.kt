// Stand-in for a CameraX callback (not served) under its R8 name: told a held request's status when it runs.
package app.webrtc.sink

fun interface b_2 {
    fun j(status: Int, value: Any?)
}
