// Stand-in for CameraX's guaranteed-configuration tables (GuaranteedConfigurationsUtil, not served) under the name
// app.camera gives them: the default presets and the single-stream combinations over a range of size classes.
package app.camera

import lang.PresetList
import surface.ConfigSize
import surface.ConfigType
import surface.SurfaceCombination
import surface.SurfaceConfig

object CameraPresets {
    @JvmField val DEFAULTS: PresetList = PresetList(emptyList())

    /** One PRIV combination for each size class from [from] up to [to], both included. */
    @JvmStatic
    fun between(from: ConfigSize, to: ConfigSize): List<SurfaceCombination> =
        ConfigSize.entries.filter { it.ordinal in from.ordinal..to.ordinal }.map { size ->
            SurfaceCombination().apply { add(SurfaceConfig(ConfigType.PRIV, size, SurfaceConfig.DEFAULT_OPTION)) }
        }
}
