// Stands in for ui's Alignment constants, the empty Modifier, Modifier itself and materializeModifier under the
// invented names ui.Alignments, ui.EmptyModifier, ui.Modifier and ui.ModifierSupport.
package ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment

typealias Modifier = androidx.compose.ui.Modifier

val EmptyModifier: Modifier = Modifier

object Alignments {
    @JvmField val start: Alignment.Horizontal = Alignment.Start
    @JvmField val center: Alignment = Alignment.Center
    @JvmField val topStart: Alignment = Alignment.TopStart
}

object ModifierSupport {
    /** materializeModifier with the caller's composer (through g3.a_2). */
    @JvmStatic
    fun materialize(modifier: Modifier, composer: Composer): Modifier = g3.a_2.c(modifier, composer)
}
