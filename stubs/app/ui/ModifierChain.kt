// Stand-in for Compose ui's Modifier as the R8 code chains it: hands on to the real Modifier.then.
package app.ui

import androidx.compose.ui.Modifier

class ModifierChain(val modifier: Modifier = Modifier) {
    fun then(other: ModifierChain): ModifierChain = ModifierChain(modifier.then(other.modifier))
}
