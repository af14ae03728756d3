// Stand-in for CameraX's QuirkSettings (androidx.camera.core.impl.QuirkSettings, not served) under the package the
// code names: the default behaviour, which turns on the quirks that apply to the device (none on the host).
package quirks

class QuirkSettings {
    val enabledWhenDeviceHasQuirk: Boolean = true
}
