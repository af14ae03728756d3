/*
 * Holds the current theme id in Compose state. applyTheme saves the chosen id to shared
 * preferences, publishes it through themeState and recreates the activity. Readers observing
 * themeState recompose when it changes.
 */
package app.media2

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ThemeManager {
    val themeState: MutableState<String> = mutableStateOf("hearth")

    val theme: String get() = themeState.value

    /** The theme id under the name the Kotlin callers read it by. */
    @JvmName("currentTheme")
    fun getTheme(): String = themeState.value

    fun applyTheme(ctx: Context, id: String) { 
        // Any id other than "classic" becomes "hearth"; for example, "dark" is stored as "hearth".
        val theme = if (id == "classic") { "classic" } else { "hearth" }
        ctx.getSharedPreferences("whyo.theme", 0).edit().putString("id", theme).apply()
        themeState.value = theme
        val activity = ctx as? Activity
        // When ctx is not an Activity, only the stored preference and themeState change.
        activity?.recreate()
    }
}
