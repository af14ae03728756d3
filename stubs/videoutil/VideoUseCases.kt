// Stands in for CameraX's use-case check (androidx.camera.core.streamsharing / video utils, not served) under the name
// videoutil gives it: whether a use case records video.
package videoutil

import androidx.camera.core.UseCase
import androidx.camera.video.VideoCapture

object VideoUseCases {
    @JvmStatic
    fun isVideoCapture(useCase: UseCase): Boolean = useCase is VideoCapture<*>
}
