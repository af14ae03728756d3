package app.media2

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

/**
 * The location sheet's send (true: live share, false: the current fix once), through MapScreenBlock mode 0:
 * with a location permission the share starts; without one the mode waits in [pendingMode] while the permission
 * is asked (ComposeEffectFactory mode 1 goes on with it).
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
        // A live share runs for the first of the app's durations (an hour); mode 0 sends the fix once.
        // MapScreenBlock mode 0 sends it, or asks for the permission with the mode kept.
        val mode = if (live == true) app.chat2.LocationUtils.durations.first() else 0
        MapScreenBlock(
            context, permissionLauncher as ManagedActivityResultLauncher<Array<String>, *>, viewModel, conversation, scope,
            busy as MutableState<Boolean>, sheetOpen as MutableState<Boolean>, pendingMode as MutableState<Int?>,
        ).invoke(mode)
    }
}
