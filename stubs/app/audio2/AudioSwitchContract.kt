// Stand-in for LiveKit's io.livekit.android.audio.AudioHandler (not served), under the name the tree gives it:
// what a room's audio handler is. AudioSwitchManager starts and stops its switch through AudioSwitchTask, so
// the contract asks for nothing more.
package app.audio2

interface AudioSwitchContract
