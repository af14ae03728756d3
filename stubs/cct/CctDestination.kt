// Stand-in for Firebase datatransport's CCTDestination (not served) under the name cct gives it: the Clearcut
// backend that Google's libraries log to.
package cct

import transport.Destination

class CctDestination private constructor(override val name: String) : Destination {
    companion object {
        @JvmField
        val INSTANCE = CctDestination("cct")
    }
}
