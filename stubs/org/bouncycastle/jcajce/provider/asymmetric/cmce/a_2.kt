// Stands in for an R8 outline that landed in a class named after bouncycastle's CMCE package (nothing of
// bouncycastle's): A(key, theme, composer) opens the replace group [key] and tells whether [theme] is in effect,
// as the hand-expanded screens open a group before a theme-coloured Text.
package org.bouncycastle.jcajce.provider.asymmetric.cmce

object a_2 {
    /**
     * Robolectric leaves org.bouncycastle.* to the host's class loader, outside its sandbox, so this class links
     * to no app or Compose class (a u2.q_2 parameter fails there with a loader-constraint LinkageError): it reaches
     * the composer's b0 and app.media2.ThemeManager through the composer's own class loader.
     */
    @JvmStatic
    fun A(key: Int, theme: String, composer: Any): Boolean {
        composer.javaClass.getMethod("b0", Int::class.javaPrimitiveType).invoke(composer, key)
        val manager = Class.forName("app.media2.ThemeManager", true, composer.javaClass.classLoader)
        return manager.getMethod("getTheme").invoke(manager.getField("INSTANCE").get(null)) == theme
    }
}
