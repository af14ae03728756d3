package app.media2

import androidx.compose.runtime.MutableIntState

/** Shows the string [resId] as the screen's error (0 clears it). */
fun postErrorMessage(errorState: MutableIntState, resId: Int) {
    errorState.intValue = resId
}
