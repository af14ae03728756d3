// Stand-in for LiveKit's io.livekit.android.LiveKit.create (not served), under the name the tree gives it.
package app.engine

import android.content.Context
import app.call.RoomEngine

object RoomFactory {
    fun create(appContext: Context, options: RoomSettings): RoomEngine = RoomEngine(appContext, options)
}
