// Stands in for an unserved library's updater (the library and its real name are not known) under the name
// app.camera.profiles gives it: a suspending update by an offset with the given settings, run by
// app.coroutines.DelayedActionCoroutine kind 3.
package app.camera.profiles

import androidx.compose.ui.geometry.Offset

enum class ProfileSettings { DEFAULT }

fun interface ProfileUpdater {
    suspend fun update(offset: Offset, settings: ProfileSettings)
}
