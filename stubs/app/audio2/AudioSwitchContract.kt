// Stand-in for LiveKit's io.livekit.android.audio.AudioHandler (not served), under the name the tree's
// copy of LiveKit's AudioSwitchHandler (app.audio2.AudioSwitchManager) implements: a room's audio routing.
package app.audio2

interface AudioSwitchContract
