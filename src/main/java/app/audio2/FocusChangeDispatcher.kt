/*
 * Relays each focus change to every listener in the manager's set, locking the set while iterating
 * over it.
 */
package app.audio2

import android.media.AudioManager

/**
 * Dispatch updates to all registered [focusChangeListeners].
 */
internal class FocusChangeDispatcher(
    private val manager: AudioSwitchManager,
) : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        manager.run {
            synchronized(focusChangeListeners) {
                focusChangeListeners.forEach { it.onAudioFocusChange(focusChange) }
            }
        }
    }
}
