// Stands in for CameraX's feature-group resolution results (FeatureGroupResolutionResult, not served) under the names
// featureresult gives them: resolved to a group, unsupported by the camera, a use case no feature knows, or a use case
// a required feature needs that is not bound.
package featureresult

import androidx.camera.core.UseCase
import camerafeature.FeatureGroup
import camerafeature.FeatureType
import features.GroupableFeature

class Resolved(val featureGroup: FeatureGroup)

object Unsupported

class UnsupportedUseCase(val useCase: UseCase)

class MissingUseCase(val missing: FeatureType, val feature: GroupableFeature) {
    override fun toString(): String = "MissingUseCase(missing=$missing, feature=$feature)"
}
