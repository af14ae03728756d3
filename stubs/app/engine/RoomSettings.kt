// Stand-in for LiveKit's io.livekit.android.RoomOptions (not served), under the name the tree gives it.
package app.engine

import app.crypto.E2eeConfig

class RoomSettings(
    val adaptiveStream: Boolean,
    val dynacast: Boolean,
    val e2eeOptions: E2eeConfig?,
)
