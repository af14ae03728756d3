// Stands in for CameraX's CameraSelector (r_2), UseCase (n1_2) and UseCaseGroup (q0_2: the use cases and their
// effects) under their R8 names.
package h0

import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase

typealias r_2 = CameraSelector
typealias n1_2 = UseCase

class q0_2(@JvmField val a: List<UseCase>, @JvmField val b: List<Any?>)
