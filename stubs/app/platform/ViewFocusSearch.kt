// Stand-in for the platform's View.findViewByPredicateInsideOut (hidden API) that Compose ui's focus interop
// uses: the view itself or a descendant matching the filter, not descending into skipped.
package app.platform

import android.view.View
import android.view.ViewGroup
import app.search.ViewFocusFilter

object ViewFocusSearch {
    fun find(view: View, filter: ViewFocusFilter, skipped: View?): View? {
        if (view === skipped) return null
        if (filter.invoke(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = find(view.getChildAt(i), filter, skipped)
                if (found != null) return found
            }
        }
        return null
    }
}
