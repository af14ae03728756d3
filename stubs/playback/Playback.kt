// Stands in for the listener and clock interfaces of an unserved media library (real names not known) under the names
// playback gives them; FeatureHelper implements them with no-op listeners and the system clocks.
package playback

import events.Event
import shared.StateCallback

interface MediaClock {
    fun uptimeMicros(): Long
    fun realtimeMicros(): Long
}

interface PlaybackInput

interface PlaybackOutput

interface PlaybackListener {
    fun onReleased()
    fun onInput(input: PlaybackInput?)
    fun onOutput(output: PlaybackOutput?)
    fun onEvent(event: Event?)
    fun onCallback(callback: StateCallback?)
}
