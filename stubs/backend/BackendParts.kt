// Stand-in for Firebase datatransport's CCT backend types (not served) under the names backend gives them in
// app.dispatch.MultiTaskDispatcher: the HTTP response (code, redirect, wait), and the backend's config.
package backend

import java.net.URL

class BackendResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestWaitMillis: Long)

/** The read timeout and the JSON encoder the backend posts with. */
class TransportConfig(@JvmField val readTimeout: Int, @JvmField val encoderHolder: config.ConfigHolder)
