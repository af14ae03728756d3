// Stands in for foundation's rememberScrollState and verticalScroll under the names app.scroll gives them; the
// hand-expanded caller passes its composer to rememberScrollState (the state is remembered in that composer's slot).
package app.scroll

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.foundation.verticalScroll as foundationVerticalScroll

fun rememberScrollState(composer: Composer): ScrollState {
    val remembered = composer.rememberedValue()
    if (remembered is ScrollState) return remembered
    val state = ScrollState(0)
    composer.updateRememberedValue(state)
    return state
}

fun Modifier.verticalScroll(state: ScrollState, enabled: Boolean): Modifier =
    foundationVerticalScroll(state, enabled)
