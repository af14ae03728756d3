// Stand-in for the LiveKit engine part that starts two jobs on the engine side by side (EngineActionTask kind 2,
// an R8-merged class whose bodies exist nowhere): the two jobs, each given the engine.
package app.call

import io.livekit.android.room.a_2

class DeferredOwner(
    val first: suspend (a_2) -> Unit,
    val second: suspend (a_2) -> Unit,
)
