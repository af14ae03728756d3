/*
 * A node that adds itself to its RequesterList while attached and removes itself on detach.
 */
package app.ui.relocation

import app.ui.node.AttachableNode

class RequesterModifier : AttachableNode() {
    var requester: RequesterList? = null

    override fun autoInvalidates(): Boolean = false

    override fun onAttach() {
        val requester = this.requester
        // Removing first keeps the node from being listed twice if it is already present.
        requester?.requests?.remove(this)
        requester?.requests?.add(this)
        this.requester = requester
    }

    override fun onDetach() {
        requester?.requests?.remove(this)
    }
}
