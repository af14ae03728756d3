// Stands in for androidx.core's MenuHostHelper, whose provider list and invalidate callback are private, under the
// name app.lifecycle gives it: the listed menu providers, the callback that redraws the menu, and removal.
package app.lifecycle

import androidx.core.view.MenuProvider
import java.util.concurrent.CopyOnWriteArrayList

typealias HostedProvider = MenuProvider

class ProviderHost(val invalidateCallback: Runnable) {
    val providers = CopyOnWriteArrayList<HostedProvider>()

    fun removeProvider(provider: HostedProvider) {
        providers.remove(provider)
        invalidateCallback.run()
    }
}
