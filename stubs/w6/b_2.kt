// Stand-in for lifecycle-runtime-compose's LifecycleResumePauseEffectScope under its R8 name (that library is not
// served): the scope a resume effect runs in, holding the lifecycle it watches.
package w6

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class b_2(override val lifecycle: Lifecycle) : LifecycleOwner
