// Stands in for CameraX's feature-group resolver (DefaultFeatureGroupResolver, not served; an R8-merged class, kind 20)
// under the name featureresolve gives it: the required features plus as many preferred ones as the camera supports,
// earlier preferences first; and the check that a feature's use cases are bound.
package featureresolve

import androidx.camera.core.UseCase
import app.feature.FeatureHelper.Companion.toFeatureType
import camera.CacheDatabaseHelper
import camerafeature.FeatureGroup
import cameraimpl.CameraInfoData
import featureresult.MissingUseCase
import featureresult.Resolved
import featureresult.Unsupported
import features.GroupableFeature

class FeatureGroupResolver(private val cameraInfo: CameraInfoData, private val kind: Int) {

    /** Tries preferred[index] in, then out, keeping the first supported group found. */
    fun resolve(session: CacheDatabaseHelper, preferred: List<GroupableFeature>, index: Int, chosen: List<Any>): Any {
        if (index == preferred.size) {
            val features = LinkedHashSet<GroupableFeature>(session.requiredFeatures)
            for (feature in chosen) features.add(feature as GroupableFeature)
            return if (features.all { it.isSupportedBy(cameraInfo) }) Resolved(FeatureGroup(features)) else Unsupported
        }
        val with = resolve(session, preferred, index + 1, chosen + preferred[index])
        if (with is Resolved) return with
        return resolve(session, preferred, index + 1, chosen)
    }

    companion object {
        @JvmStatic
        fun findMissingUseCase(feature: GroupableFeature, useCases: List<UseCase>): MissingUseCase? {
            val bound = useCases.map { it.toFeatureType() }.toSet()
            val missing = feature.requiredUseCases.firstOrNull { it !in bound } ?: return null
            return MissingUseCase(missing, feature)
        }
    }
}
