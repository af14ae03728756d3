// Stand-in for the LiveKit Dagger providers (io.livekit.android.dagger, not served) that R8 merged under the name
// provision gives them in app.media2.BillingEventLogger: a provider of the one instance it holds (kind tells which
// provider it was).
package provision

import inject.Provider

class IndexedProvider(@JvmField val target: Any, @JvmField val kind: Int) : Provider {
    override fun get(): Any = target
}
