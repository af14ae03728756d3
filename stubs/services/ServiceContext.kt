// Stand-in for the context a LiveKit Dagger provider (io.livekit.android.dagger, not served) hands on, under the
// name services gives it in app.media2.BillingEventLogger.
package services

class ServiceContext
