// Stands in for an R8 outline that landed in a class named after bouncycastle's CMCE package (nothing of
// bouncycastle's): A(key, theme, composer) opens the replace group [key] and tells whether [theme] is in effect,
// as the hand-expanded screens open a group before a theme-coloured Text.
package org.bouncycastle.jcajce.provider.asymmetric.cmce

import app.media2.ThemeManager

object a_2 {
    @JvmStatic
    fun A(key: Int, theme: String, composer: u2.q_2): Boolean {
        composer.b0(key)
        return ThemeManager.getTheme() == theme
    }
}
