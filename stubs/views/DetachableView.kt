// Stand-in for a library internal (unknown) under the name views gives it: a view that tasks.DeferredTask's last
// kind takes out of its parent.
package views

import android.view.View

class DetachableView(val view: View)
