// Stand-in for LiveKit's io.livekit.android.LiveKit.create (not served), under the name the tree gives it.
package app.engine

import android.content.Context
import app.call.RoomEngine

object RoomFactory {
    // LiveKit sets up WebRTC once, when it first makes a room.
    fun create(appContext: Context, options: RoomSettings): RoomEngine {
        app.rtc.RtcInitializer.init(appContext)
        return RoomEngine(appContext, options)
    }
}
