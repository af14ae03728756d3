// Stands in for Firebase's component (com.google.firebase.components.Component, whose constructor and instantiation
// and type fields are private) under the name components gives it: a component's name, provided interfaces,
// dependencies, instantiation (lazy, always eager or eager in the default app), type (value or set), factory and
// published events.
package components

import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Dependency
import com.google.firebase.components.Qualified

class ComponentSpec(
    val name: String?,
    val interfaces: Set<Qualified<*>>,
    val dependencies: Set<Dependency>,
    val instantiation: Int,
    val type: Int,
    val factory: ComponentFactory<Any?>,
    val events: Set<Class<*>>
)
