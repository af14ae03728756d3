// Stand-in for the scope DispatchAction kind 1 builds from a context element and a layout configuration.
package scope

import context.ContextElement
import layout.LayoutConfig

class ScopedContext(@JvmField val element: ContextElement, @JvmField val config: LayoutConfig)
