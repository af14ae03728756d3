// Stands in for CameraX's session configuration with feature groups (androidx.camera.core.SessionConfig, not served)
// under the name camera gives it: the use cases to bind, the features they must have and those wanted in order of
// preference.
package camera

import androidx.camera.core.UseCase
import features.GroupableFeature

class CacheDatabaseHelper(
    val useCases: List<UseCase>,
    val requiredFeatures: Set<GroupableFeature>,
    val preferredFeatures: List<GroupableFeature>
)
