package app.media2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.welvitro.android.location.LiveLocationService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live location from the chat's location sheet (Ekle → Konum), in the app as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class LiveLocationSheetTest {
    private lateinit var backend: TestBackend
    private lateinit var app: Application
    private lateinit var manager: LocationManager

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend()
        app = backend.app
        manager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() = backend.close()

    private lateinit var activity: android.app.Activity

    private fun shown(): List<String> = shownIn(activity)

    private fun tap(text: String): Unit = tapIn(activity, text)

    private fun nextServiceIntent(): Intent {
        var intent: Intent? = null
        await("servis isteği") { intent = shadowOf(app).nextStartedService; intent != null }
        return intent!!
    }

    private lateinit var bora: app.chat2.Session
    private lateinit var convId: String
    private lateinit var earlier: ChatViewModel

    /** Ayşe (signed in on this phone before) opens her chat with Bora and starts a live share from the sheet. */
    private fun startShare(): Pair<org.robolectric.android.controller.ServiceController<LiveLocationService>, ChatViewModel> {
        backend.addUser("ayse")
        backend.addUser("bora")
        bora = backend.login("bora")
        earlier = backend.viewModel()
        val ayse = backend.signIn(earlier, "ayse")
        convId = earlier.apiClient.openDirectConversation(ayse.sessionId, bora.user.id, false).id
        earlier.signalingClient?.pause()
        SessionPrefs.prefsCache["welvitro.lock"] = app.getSharedPreferences("sheet.lock", Context.MODE_PRIVATE)
        val controller = backend.launch()
        activity = controller.get()
        // The kept session opens the home at start.
        tap("bora")

        tap("Ekle")
        tap("Konum")
        tap("Canlı konum paylaş")
        // A fix comes once the wait listens; the share then asks for the service.
        var start: Intent? = null
        val vm = controller.get().viewModel
        await("servis isteği", { vm.statusMessage.value }, {
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 41.0; longitude = 29.0; accuracy = 10f; time = System.currentTimeMillis()
            })
            shadowOf(Looper.getMainLooper()).idle()
        }) { start = shadowOf(app).nextStartedService; start != null }
        val service = Robolectric.buildService(LiveLocationService::class.java, start).create().startCommand(0, 1)
        // The share runs for an hour, one of the app's durations the server takes.
        await("paylaşım", { vm.errorMessage.value }) { vm.statusMessage.value == "Canlı konum 1 saat boyunca paylaşılıyor" }
        assertTrue(earlier.apiClient.getLiveLocation(bora.sessionId, convId, vm.liveLocations.values.single().shareId).active)
        return service to vm
    }

    /** The service takes the stop: the share ends on the server and, with nothing left, the service stops with its notification. */
    private fun assertStoppedThroughTheService(service: org.robolectric.android.controller.ServiceController<LiveLocationService>, vm: ChatViewModel) {
        val shareId = vm.liveLocations.values.single().shareId
        service.withIntent(nextServiceIntent()).startCommand(0, 2)
        await("sunucuda bitti") { !earlier.apiClient.getLiveLocation(bora.sessionId, convId, shareId).active }
        runBlocking { service.get().runPeriodic() }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        await("gösterilen paylaşım bitti") { vm.liveLocations.isEmpty() }
    }

    @Test
    fun aLiveShareStartsFromTheSheetAndStopsFromIt() {
        val (service, vm) = startShare()
        // The sheet now offers the stop, to be confirmed.
        tap("Ekle")
        tap("Konum")
        tap("Canlı konumu durdur")
        tap("Durdurmayı onayla")
        assertStoppedThroughTheService(service, vm)
    }

    @Test
    fun theBubblesStopEndsTheShareInTheService() {
        val (service, vm) = startShare()
        tap("Durdur")
        await("durduruluyor") { "Durduruluyor…" in shown() }
        assertStoppedThroughTheService(service, vm)
    }
}
