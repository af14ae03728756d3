package app.chat2

import android.content.Context
import android.os.Process
import kotlin.system.exitProcess

/// Marks a pending diagnostics report when diagnostics are enabled, then chains to the
/// previous handler; without one the process is killed.
internal class CrashReportHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val context: Context?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            if (context!!
                    .getSharedPreferences("whyo-diagnostics", Context.MODE_PRIVATE)
                    .getBoolean("enabled", false)
            ) {
                context.getSharedPreferences("whyo-diagnostics", Context.MODE_PRIVATE)
                    .edit().putString("pending_version", "1.1.74").commit()
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable)
        } else {
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
    }
}
