// Stands in for CameraX's feature-group types (androidx.camera.core.featuregroup, not served) under the names
// camerafeature gives them: the kind of a use case as features see it, a resolved group of features, and a check
// that may apply to a use case's config.
package camerafeature

import cameraimpl.UseCaseConfig
import features.GroupableFeature

enum class FeatureType { PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE, STREAM_SHARING, UNDEFINED }

class FeatureGroup(val features: Set<GroupableFeature>) {
    override fun toString(): String = "FeatureGroup(features=$features)"
}

interface FeatureCheck {
    fun isApplicable(config: UseCaseConfig?): Boolean
}
