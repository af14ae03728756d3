// Stand-in for camera-pipe's capture-session host (not served) under the name app.coroutines gives it: the lock
// its engine is interrupted under, and the engine (the camera device's session) whose captures stop.
package app.coroutines

class EngineHost(@JvmField val lock: Any = Any()) {
    class Engine {
        @JvmField @Volatile var interrupted: Int = 0

        fun interrupt() {
            interrupted++
        }
    }

    @JvmField val engine = Engine()
}
