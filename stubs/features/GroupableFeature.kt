// Stands in for CameraX's feature of a feature group (androidx.camera.core.featuregroup.GroupableFeature, not served)
// under the name features gives it: the kinds of use case it needs bound, and whether a camera supports it.
package features

import androidx.camera.core.CameraInfo
import camerafeature.FeatureType

abstract class GroupableFeature(val name: String, val requiredUseCases: Set<FeatureType>) {
    abstract fun isSupportedBy(cameraInfo: CameraInfo): Boolean

    override fun toString(): String = name
}
