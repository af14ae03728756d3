package app.media2

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

/**
 * The location sheet's send (true: live share, false: the current fix once). With a location permission the
 * share starts; without one the mode waits in [pendingMode] while the permission is asked (ComposeEffectFactory
 * mode 1 goes on with it).
 */
class DetailsSaveCallback(
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<*, *>,
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val scope: CoroutineScope,
    private val busy: MutableState<Any?>,
    private val sheetOpen: MutableState<Any?>,
    private val pendingMode: MutableState<Any?>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(live: Any?) {
        // A live share runs for 15 minutes; mode 0 sends the fix once.
        val mode = if (live == true) 900 else 0
        val granted = listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (granted) {
            sendLocation(viewModel, conversation, scope, busy as MutableState<Boolean>, context, sheetOpen as MutableState<Boolean>, mode)
        } else {
            pendingMode.value = mode
            (permissionLauncher as ManagedActivityResultLauncher<Any?, *>)
                .launch(arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
        }
    }
}
