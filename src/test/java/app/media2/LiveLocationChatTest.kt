/*
 * Runs a live location share end to end: ChatViewModel.shareLocation starts it from a chat, and
 * LiveLocationService carries it. The service runs with the intents the app asked Android to
 * start. The test feeds one GPS fix through the LocationManager shadow, then checks the chat
 * message, the foreground notification and LiveLocationStore. It then stops the share with
 * LocationStatusAction and delivers the second started-service intent. Start and stop must reach
 * the service in that order, each read with nextServiceIntent.
 */
package app.media2

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.compose.host.TestBackend
import app.compose.host.await
import app.livelocation.LiveLocationStore
import app.welvitro.android.location.LiveLocationService
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Live location started and stopped from a chat: ChatViewModel, the media2 location code and the service. */
@RunWith(RobolectricTestRunner::class)
class LiveLocationChatTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    private val app = RuntimeEnvironment.getApplication() as Application
    /**
     * This is the manager whose shadow feeds the fix below.
     */
    private val manager = app.getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        backend = TestBackend()
        // Permission is granted and the GPS provider is enabled up front, so the share path asks
        // for neither.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    private fun nextServiceIntent(): Intent {
        var intent: Intent? = null
        // Each call takes the next queued started-service intent, so the first call returns the
        // start request and the second returns the stop.
        await("servis isteği") { intent = shadowOf(app).nextStartedService; intent != null }
        return intent!!
    }

    @Test
    fun aShareStartedFromTheChatRunsInTheServiceAndStopsFromTheChat() {
        for (name in listOf("ayla", "bora")) {
            vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name"))
        }
        vm.signIn("ayla", "sifre-ayla")
        // Here getActiveCall stands for the signed-in session: its sessionId and user.id are used
        // below.
        await("giriş") { vm.getActiveCall() != null }
        val session = vm.getActiveCall()!!
        val bora = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        val conv = vm.apiClient.openDirectConversation(session.sessionId, bora.user.id, false)
        vm.openConversation(conv)

        // An hour's share; the fix comes from the LocationManager once the wait listens.
        vm.viewModelScope.launch { vm.shareLocation(app, session, conv.id, 3600) }
        // Twenty idle-and-sleep rounds, about 200 ms, give the launched shareLocation coroutine
        // time to reach its location wait.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The fix carries the current time, so it is a fresh reading.
            latitude = 41.0; longitude = 29.0; accuracy = 10f; time = System.currentTimeMillis()
        })
        // startId 1 goes with the start intent; the stop uses startId 2.
        val service = Robolectric.buildService(LiveLocationService::class.java, nextServiceIntent()).create().startCommand(0, 1)
        // The 3600 seconds passed above show as "1 saat" in the status.
        await("paylaşım sohbette") { vm.statusMessage.value == "Canlı konum 1 saat boyunca paylaşılıyor" }
        assertEquals(1, vm.messages.count { it.kind == "location" })
        assertEquals(81, shadowOf(service.get()).lastForegroundNotificationId)
        val share = vm.liveLocations.values.single()
        // The stored share is keyed by shareId and owned by Ayla's user id.
        assertEquals(session.user.id, LiveLocationStore(app).findById(share.shareId)!!.ownerUserId)
        // Bora sees it too.
        assertEquals("location", vm.apiClient.listMessages(bora.sessionId, conv.id, null).single().kind)

        // Stopped from the chat: the service is told, ends the share on the server and forgets it.
        LocationStatusAction(vm, vm.messages.first { it.kind == "location" }, 4).invoke()
        // The action sets this status at once, before the service has handled the stop.
        assertEquals("Canlı konum durduruluyor", vm.statusMessage.value)
        service.withIntent(nextServiceIntent()).startCommand(0, 2)
        await("sunucuda bitti") { !vm.apiClient.getLiveLocation(session.sessionId, conv.id, share.shareId).active }
        // The store loses the share only after the server has ended it.
        await("depodan çıktı") { LiveLocationStore(app).findById(share.shareId) == null }
        assertFalse(vm.apiClient.getLiveLocation(bora.sessionId, conv.id, share.shareId).active)
        assertNull(vm.errorMessage.value)
        // The service is destroyed here because the test built it by hand.
        service.destroy()
    }
}
