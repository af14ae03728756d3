// Stands in for activity-compose's ActivityResultRegistryKt under its R8 name a.b_2:
// x(contract, onResult, composer, changed) = rememberLauncherForActivityResult. R8 merged CameraX's device checks
// of ImageCaptureFailedWhenVideoCaptureIsBoundQuirk (not served) into the same class: p BLU Studio X10, q itel W6004,
// w vivo 1805, s Positivo Twist 2 Pro, r Moto E13, u Samsung Galaxy Tab A8; t's model was not kept, so it matches
// nothing.
package a

import android.os.Build

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composer

object b_2 {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun x(contract: Any, onResult: Function1<*, *>, composer: Composer, changed: Int): ManagedActivityResultLauncher<Any?, Any?> {
        var launcher: ManagedActivityResultLauncher<Any?, Any?>? = null
        u2.q_2.call(composer, changed) {
            launcher = rememberLauncherForActivityResult(contract as ActivityResultContract<Any?, Any?>) { (onResult as (Any?) -> Any?)(it) }
        }
        return launcher!!
    }

    @JvmStatic fun p(): Boolean = "blu".equals(Build.BRAND, true) && "studio x10".equals(Build.MODEL, true)

    @JvmStatic fun q(): Boolean = "itel".equals(Build.BRAND, true) && "itel w6004".equals(Build.MODEL, true)

    @JvmStatic fun w(): Boolean = "vivo".equals(Build.BRAND, true) && "vivo 1805".equals(Build.MODEL, true)

    @JvmStatic fun s(): Boolean = "positivo".equals(Build.BRAND, true) && "twist 2 pro".equals(Build.MODEL, true)

    @JvmStatic fun r(): Boolean = "motorola".equals(Build.BRAND, true) && "moto e13".equals(Build.MODEL, true)

    @JvmStatic
    fun u(): Boolean = "samsung".equals(Build.BRAND, true) &&
        ("gta8".equals(Build.DEVICE, true) || "gta8wifi".equals(Build.DEVICE, true))

    @JvmStatic fun t(): Boolean = false
}
