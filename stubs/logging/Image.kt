// Stand-in for datatransport's Logging (com.google.android.datatransport.runtime.logging, not served) under the name
// logging.Image gives it: lines tagged "TRuntime." plus the tag.
package logging

import android.util.Log

object Image {
    @JvmStatic
    fun error(e: Throwable, tag: String, message: String) {
        Log.e("TRuntime.$tag", message, e)
    }

    @JvmStatic
    fun debug(tag: String, format: String, arg: Any?) {
        if (Log.isLoggable("TRuntime.$tag", Log.DEBUG)) Log.d("TRuntime.$tag", String.format(format, arg))
    }
}
