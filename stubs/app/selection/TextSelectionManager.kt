// Stand-in for Compose foundation's TextFieldSelectionManager as the back key calls it: the selection set
// (null clears it).
package app.selection

class TextSelectionManager {
    var selection: Any? = null
        private set

    fun updateSelection(selection: Any?) {
        this.selection = selection
    }
}
