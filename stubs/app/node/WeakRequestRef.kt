// Stand-in for the weak reference Compose ui's text-input session keeps to each open input request.
package app.node

import java.lang.ref.WeakReference

class WeakRequestRef(request: Any?) : WeakReference<Any?>(request)
