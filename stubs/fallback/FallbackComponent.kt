// Stand-in for the LiveKit Dagger module's fallback product (io.livekit.android.dagger, not served) under the name
// fallback gives it in app.media2.BillingEventLogger: built when no audio device module is given.
package fallback

class FallbackComponent(@JvmField val kind: Int)
