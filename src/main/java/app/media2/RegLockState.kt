package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Whether the registration lock is on, as the server last said. */
typealias RegLockState = MutableState<Boolean>

/** The registration lock's new state from the server, shown on the main thread with its notice. */
class ColumnSpec(val state: RegLockState, val enabled: Boolean, val owner: ChatViewModel, val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.value = enabled
        owner.showMessage(if (enabled) "Kayıt kilidi açıldı" else "Kayıt kilidi kapatıldı")
    }
}
