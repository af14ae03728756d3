// Stands in for an R8-merged callback class under the name shared.StateCallback; kind 13 is activity-compose's
// ActivityResultCallback of rememberLauncherForActivityResult: the result goes to the onResult the state holds now.
package shared

import androidx.activity.result.ActivityResultCallback
import androidx.compose.runtime.State

@Suppress("UNCHECKED_CAST")
class StateCallback(private val state: State<Any?>, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        (state.value as (Any?) -> Unit)(result)
    }
}
