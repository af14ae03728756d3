// Stands in for CameraX camera-core's quirk list (androidx.camera.core.impl.Quirks), which is not served
// here.
package androidx.camera.core.impl

class Quirks(quirks: List<Quirk>) {
    private val quirks = ArrayList(quirks)

    fun <T : Quirk> get(quirkClass: Class<T>): T? = quirks.firstOrNull { it.javaClass == quirkClass }?.let(quirkClass::cast)

    fun <T : Quirk> getAll(quirkClass: Class<T>): List<T> = quirks.filter(quirkClass::isInstance).map(quirkClass::cast)

    fun contains(quirkClass: Class<out Quirk>): Boolean = quirks.any { quirkClass.isAssignableFrom(it.javaClass) }
}
