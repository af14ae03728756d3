// Stand-in for the holder of a Compose node's modifier (the node's modifier update as R8 names it): the last
// modifier chain set.
package app.node

import app.ui.ModifierChain

class NodeHolder {
    var modifier: ModifierChain? = null
        private set

    fun updateModifier(modifier: ModifierChain) {
        this.modifier = modifier
    }
}
