// Stand-in for an R8-merged view predicate of Compose ui's focus interop; kind 3 matches the view with the id.
package app.search

import android.view.View

class ViewFocusFilter(val id: Int, val kind: Int) : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view.id == id
}
