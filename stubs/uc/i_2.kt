// Stand-in for a CameraX device check under its R8 name (not served): v() is the device shared by the video-bound
// and video-snapshot capture quirks; the copy kept no list of models, so no device matches here.
package uc

object i_2 {
    @JvmStatic
    fun v(): Boolean = false
}
