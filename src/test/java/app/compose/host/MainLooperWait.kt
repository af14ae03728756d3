package app.compose.host

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for up to 30 s; fails naming [what] (and [detail], if any) otherwise. */
fun await(what: String, detail: () -> Any? = { null }, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("zaman aşımı: $what" + (detail()?.let { " ($it)" } ?: ""))
}
