// Stand-in for Compose runtime's SlotWriter (internal) under its R8 name: the slots of the group being written.
package u2

class d2_2(@JvmField val slots: Array<Any?>)
