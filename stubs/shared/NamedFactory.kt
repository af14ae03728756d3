// Stands in for an R8-merged factory under the name shared.NamedFactory; kind 9 is Firebase's ComponentMonitor factory:
// creates through the wrapped component's factory inside a FirebaseTrace section named for the component.
package shared

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.tracing.FirebaseTrace
import components.ComponentSpec

class NamedFactory(private val kind: Int, private val name: String, private val component: ComponentSpec) : ComponentFactory<Any?> {
    override fun create(container: ComponentContainer): Any? {
        FirebaseTrace.pushTrace(name)
        try {
            return component.factory.create(container)
        } finally {
            FirebaseTrace.popTrace()
        }
    }
}
