// Stand-in for CameraX's TargetUtils.getHumanReadableName (androidx.camera.core.processing, not served) under the
// name camera gives it: the use-case target bits by name.
package camera

object TargetNames {
    private val names = listOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE")

    @JvmStatic
    fun describe(target: Int): String = names.filter { target and it.first != 0 }.joinToString("|") { it.second }
}
