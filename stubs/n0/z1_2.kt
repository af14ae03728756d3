// Stand-in for CameraX's QuirkSettingsHolder (not served) under its R8 name: c the shared holder, a its state
// observable, whose a() gives a future of the current QuirkSettings (n0.y1_2).
package n0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class z1_2 {
    class Settings {
        @Volatile
        var value: y1_2 = y1_2()

        fun a(): Future<y1_2> = CompletableFuture.completedFuture(value)
    }

    @JvmField
    val a = Settings()

    companion object {
        @JvmField
        val c = z1_2()
    }
}
