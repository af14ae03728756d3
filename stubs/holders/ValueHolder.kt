// Stand-in for the atomic value holder (java.util.concurrent.atomic.AtomicReference-like, in an unserved library)
// under the name holders gives it: a value read and swapped as one.
package holders

import java.util.concurrent.atomic.AtomicReference

class ValueHolder(initial: Any?) : AtomicReference<Any?>(initial)
