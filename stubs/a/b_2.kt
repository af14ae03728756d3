// Stands in for activity-compose's ActivityResultRegistryKt under its R8 name a.b_2:
// x(contract, onResult, composer, changed) = rememberLauncherForActivityResult.
package a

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
}
