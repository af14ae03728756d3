// Stands in for CameraX's stream-sharing use case (androidx.camera.core.streamsharing.StreamSharing, not served) under
// the name shared gives it: one camera stream handed to several child use cases.
package shared

import androidx.camera.core.UseCase

class StreamSharing(val children: Set<UseCase>) : UseCase()
