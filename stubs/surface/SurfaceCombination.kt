// Stand-in for CameraX's SurfaceCombination (androidx.camera.core.impl, not served) under the package the code names:
// streams a camera guarantees to run together.
package surface

class SurfaceCombination {
    val configs: MutableList<SurfaceConfig> = mutableListOf()

    fun add(config: SurfaceConfig): Boolean = configs.add(config)
}
