// Stand-in for CameraX's SurfaceConfig (androidx.camera.core.impl.SurfaceConfig, not served) under the package the
// code names: one stream of a guaranteed surface combination, by its format type, size class and option.
package surface

/** SurfaceConfig.ConfigType: the stream's format. */
enum class ConfigType { PRIV, YUV, JPEG, JPEG_R, RAW }

/** SurfaceConfig.ConfigSize: the stream's size class, smallest first. */
enum class ConfigSize { VGA, X_VGA, S720P_16_9, PREVIEW, S1080P_4_3, S1080P_16_9, S1440P_16_9, UHD, RECORD, MAXIMUM_4_3, MAXIMUM_16_9, MAXIMUM, ULTRA_MAXIMUM }

/** The stream's option (its use case); DEFAULT when none is asked for. */
enum class ConfigOption { DEFAULT }

data class SurfaceConfig(val type: ConfigType, val size: ConfigSize, val option: ConfigOption) {
    companion object {
        @JvmField val DEFAULT_OPTION: ConfigOption = ConfigOption.DEFAULT

        @JvmStatic
        fun create(type: ConfigType, size: ConfigSize, option: ConfigOption): SurfaceConfig = SurfaceConfig(type, size, option)
    }
}
