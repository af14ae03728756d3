// Stands in for a CameraX use-case config built from an options bundle, under the name the code gives it.
package app.config

import app.cameraconfig.OptionConfig

class OptionsHolder(@JvmField val config: OptionConfig)
