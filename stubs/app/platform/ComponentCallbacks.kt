// Stand-ins for Compose ui's ComponentCallbacks2 that drop the image-vector and resource-id caches (on a
// configuration change, and on low memory), under the names app.platform gives them.
package app.platform

import android.content.ComponentCallbacks2
import android.content.res.Configuration

open class ResourceCallbacks(private val clear: () -> Unit) : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) {
        clear()
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        clear()
    }

    override fun onTrimMemory(level: Int) {
        clear()
    }
}

class ConfigurationCallbacks(clear: () -> Unit) : ResourceCallbacks(clear)
