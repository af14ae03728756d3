// Stands in for CameraX's ExtendableBuilder under the name the code gives it: the builder's editable config.
package app.camerabuild

import app.cameraconfig.EditableConfig

interface ConfigBuilder {
    fun mutableConfig(): EditableConfig
}
