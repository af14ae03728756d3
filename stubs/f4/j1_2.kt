// Stand-in for Compose ui's NodeCoordinator (internal) under its R8 name, as alignment lines walk it: s = the
// coordinator that wraps this one (wrappedBy), toward the layout node's outer coordinator.
package f4

class j1_2(@JvmField var s: j1_2? = null)
