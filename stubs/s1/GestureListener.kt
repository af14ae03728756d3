// Stands in for the R8-named gesture listener (s1) built around its owner; it takes the platform's
// default answers for every gesture.
package s1

import android.view.GestureDetector

class GestureListener(val owner: Any?) : GestureDetector.SimpleOnGestureListener()
