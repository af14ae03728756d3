package app.media2

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

/**
 * The location permission answer for the chat's location sheet (the chat root's copy of ComposeEffectFactory
 * mode 1): with coarse or fine location granted the share waiting in [pendingMode] goes on, else the user is told
 * the permission is needed. The waiting mode is used up either way.
 */
class LocationPermissionResult(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val pendingMode: MutableState<Any?>,
    private val conversation: Conversation,
    private val scope: CoroutineScope,
    private val busy: MutableState<Any?>,
    private val sheetOpen: MutableState<Any?>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        val granted = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        val mode = pendingMode.value as Int?
        pendingMode.value = null
        if (granted && mode != null) {
            sendLocation(viewModel, conversation, scope, busy as MutableState<Boolean>, context, sheetOpen as MutableState<Boolean>, mode)
        } else {
            viewModel.showMessage("Konum izni gerekli")
        }
    }
}
