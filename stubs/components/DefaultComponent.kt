// Stand-in for LiveKit's default Dagger component (io.livekit.android.dagger, not served) under the name components
// gives it in app.media2.BillingEventLogger.
package components

class DefaultComponent
