// Stand-in for customview-poolingcontainer's PoolingContainerListenerHolder lookup under the name holders gives it:
// each view's pooling listeners, kept for as long as the view lives.
package holders

import android.view.View
import java.util.WeakHashMap
import pooling.ContainerListener

class ListenerHolder {
    @JvmField val listeners = ArrayList<ContainerListener>()

    fun onRelease() {
        for (i in listeners.indices.reversed()) listeners[i].onRelease()
    }
}

object ListenerHolders {
    private val holders = WeakHashMap<View, ListenerHolder>()

    @JvmStatic
    fun holderOf(view: View): ListenerHolder = synchronized(holders) { holders.getOrPut(view) { ListenerHolder() } }
}
