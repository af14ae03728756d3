// Stand-in for a LiveKit Dagger product (io.livekit.android.dagger, not served) under the name wrapping gives it in
// app.media2.BillingEventLogger: the component it wraps.
package wrapping

class ComponentWrapper(@JvmField val component: Any)
