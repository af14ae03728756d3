// Stand-in for CameraX's QuirkSettings (not served) under its R8 name: a(quirk, deviceHasQuirk) says whether a quirk
// applies: forced off, forced on, else the device's default when defaults are enabled.
package n0

class y1_2(
    private val enabledWhenDeviceHasQuirk: Boolean = true,
    private val forceEnabled: Set<Class<*>> = emptySet(),
    private val forceDisabled: Set<Class<*>> = emptySet()
) {
    fun a(quirk: Class<*>, deviceHasQuirk: Boolean): Boolean = when (quirk) {
        in forceDisabled -> false
        in forceEnabled -> true
        else -> enabledWhenDeviceHasQuirk && deviceHasQuirk
    }
}
