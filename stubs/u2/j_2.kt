// Stand-in for Compose runtime's ComposeNodeLifecycleCallback under its R8 name, as the slot-table removal tells it
// apart from other slot values: a node that is told when it is released.
package u2

interface j_2 {
    fun onRelease()
}
