/*
 * Runs LiveLocationService against TestBackend's server and Robolectric's LocationManager. Each
 * test logs users in through ApiClient and starts a share on the server. It then calls
 * LiveLocationService.start on an IO coroutine and delivers the Intent that call starts to a
 * ServiceController; after that command, start returns STARTED. Simulated fixes pass through the
 * service's filters to the server and, over a websocket, to the other member. One controller is
 * reused for every command in a test, then destroyed together with the backend. waitFor idles the
 * main looper between checks, because location callbacks and posted work run there.
 */
package app.welvitro.android.location

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.Outbox
import app.chat2.OutboxSyncSocket
import app.chat2.Session
import app.chat2.SessionPrefs
import app.livelocation.LiveLocationStore
import app.livelocation.SharedFlows
import app.media2.ChatViewModel
import app.media2.StateCollector
import app.livelocation.StartResult
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import app.compose.host.TestBackend

/** Live location through LiveLocationService against the backend stand-in; fixes come from Robolectric's LocationManager. */
@RunWith(RobolectricTestRunner::class)
class LiveLocationServiceTest {
    /**
     * Created anew before each test and closed after it; server reads its stub through the getter
     * each time.
     */
    private lateinit var backend: TestBackend
    private val server get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiClient("https://api.example")
    private var controller: ServiceController<LiveLocationService>? = null
    /**
     * Start ids for startCommand. They are pre-incremented, so the first command gets 1 and each
     * later command gets a new id.
     */
    private var ackCount = 0

    @Before
    fun start() {
        // The signed-in session where JsonMappers.loadSession reads it.
        backend = TestBackend()
        // Both providers are enabled because the throttle test sends one fix from GPS and one from
        // the network provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    @After
    fun stop() {
        // controller stays null in tests that never deliver a command, hence the safe call.
        controller?.destroy()
        backend.close()
    }

    /**
     * Registers the user on the server with password sifre-<name> and logs in over HTTP. Only with
     * signedIn is the raw reply stored as the session in the secure prefs. Otherwise the user
     * exists on the server, but the app holds no session for it. The returned Session is parsed
     * from the same reply.
     */
    private fun login(name: String, signedIn: Boolean = false): Session {
        server.addUser(name, "sifre-$name")
        val reply = api.callApi("/v1/auth/login", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name"))
        if (signedIn) SessionPrefs.getEncryptedPrefs(app, "whyo.session.secure").edit().putString("session", reply.toString()).commit()
        return JsonMappers.parseSession(reply)
    }

    /**
     * Polls every 20 ms for up to 30 s, idling the main looper on each turn so the callbacks the
     * condition depends on can run. On timeout it throws with what in the message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** An hour's share from [a] in a chat with [b], started on the backend and handed to the service, which acknowledges it. */
    private fun share(a: Session, b: Session): LiveLocationState = runBlocking {
        val conv = api.openDirectConversation(a.sessionId, b.user.id, false)
        // Starts the share at 41.0, 29.0 with accuracy 20.0 for 3 600 s. The client id is c- plus
        // the other user's id, so two shares from one owner get distinct ids.
        val started = api.startLiveLocation(a.sessionId, conv.id, "c-${b.user.id}", 41.0, 29.0, 20.0, System.currentTimeMillis(), 3600)
        // start waits for the service's acknowledgement, which only comes after command() below
        // delivers the Intent on this thread, so start runs on IO and is awaited afterwards.
        val result = async(Dispatchers.IO) { LiveLocationService.start(app, a.user.id, started.liveLocation) }
        var intent: Intent? = null
        // nextStartedService is polled because start calls it from another thread; the loop keeps
        // the first Intent that appears.
        waitFor("the service start") { intent = shadowOf(app).nextStartedService; intent != null }
        command(intent!!)
        assertEquals(StartResult.STARTED, result.await())
        started.liveLocation
    }

    /**
     * The first command builds and creates the service with its Intent, and later commands reuse
     * the instance through withIntent, so every share in a test runs in one service.
     */
    private fun command(intent: Intent) {
        val running = controller
        if (running == null) {
            controller = Robolectric.buildService(LiveLocationService::class.java, intent).create().startCommand(0, ++ackCount)
        } else {
            running.withIntent(intent).startCommand(0, ++ackCount)
        }
    }

    /**
     * Throws unless a command has already created the service.
     */
    private val service: LiveLocationService get() = controller!!.get()

    /**
     * Longitude stays 29.0, so fixes are told apart by latitude. time is the wall-clock time the
     * tests set ahead of now in 1 s steps. elapsedRealtimeNanos comes from Robolectric's clock,
     * which later() advances.
     */
    private fun fix(lat: Double, accuracy: Float, atMs: Long, provider: String = LocationManager.GPS_PROVIDER) {
        val location = Location(provider).apply {
            latitude = lat
            longitude = 29.0
            this.accuracy = accuracy
            time = atMs
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // simulateLocation hands the fix to registered listeners; idling then runs their callbacks
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Past the service's 12 s throttle and the 15 s the listener asked of each provider (SystemClock is Robolectric's). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))

    /**
     * Reads the share back from the server as its owner, a.
     */
    private fun remote(a: Session, s: LiveLocationState) = api.getLiveLocation(a.sessionId, s.conversationId, s.shareId)

    @Test
    fun shareGoesForegroundAndIsStored() {
        val a = login("ayla", signedIn = true)
        val s = share(a, login("bora"))
        // 81 is the id the service's foreground notification must carry.
        assertEquals(81, shadowOf(service).lastForegroundNotificationId)
        // The share is also recorded locally under its owner and is not marked as stopping.
        val tracked = LiveLocationStore(app).findById(s.shareId)
        assertEquals(a.user.id, tracked!!.ownerUserId)
        assertFalse(tracked.stopping)
    }

    @Test
    fun acceptedFixesReachTheOtherMemberAndTooSoonOrTooInaccurateOnesAreNotSent() {
        val a = login("ayla", signedIn = true)
        val b = login("bora")
        val frames = ArrayList<JSONObject>()
        var ready = false
        // B's socket appends each received frame to frames, guarded by the list's lock because the
        // callback runs off the test thread, and sets ready from its connection callback. The last
        // two callbacks do nothing.
        val socket = OutboxSyncSocket(server.wsUrl, b.sessionId, { synchronized(frames) { frames += it } }, { ready = it }, Outbox(app), b.user.id, { _, _ -> }, { _, _ -> })
        socket.resume()
        waitFor("B's socket") { ready }
        val s = share(a, b)
        val t = System.currentTimeMillis()
        // This first fix, 1 s ahead and 20 m accurate, is accepted, so the server sequence becomes
        // 1 and B receives a location.live.update with lat 41.01.
        fix(41.01, 20f, t + 1_000)
        waitFor("the first fix on the server") { remote(a, s).sequence == 1L }
        waitFor("the update on B's socket") {
            synchronized(frames) {
                frames.any { it.optString("type") == "location.live.update" && it.getJSONObject("payload").getJSONObject("live_location").optDouble("lat") == 41.01 }
            }
        }
        fix(41.02, 20f, t + 2_000, LocationManager.NETWORK_PROVIDER) // too soon: the other provider, inside the 12 s throttle
        // later() advances Robolectric's clock 16 s, so the next fix is past the throttle and can
        // only be refused for its accuracy.
        later()
        fix(41.03, 500f, t + 3_000) // too inaccurate after a 20 m fix
        later()
        // A 15 m fix passes. Because both fixes before it were dropped, the sequence goes only
        // from 1 to 2.
        fix(41.04, 15f, t + 4_000)
        waitFor("the last fix on the server") { remote(a, s).latitude == 41.04 }
        assertEquals(2L, remote(a, s).sequence)
        socket.pause()
    }

    @Test
    fun aFixGoesToTheServerTheAppIsSetTo() {
        val a = login("ayla", signedIn = true)
        val s = share(a, login("bora"))
        // No base-URL override: the app's own "api_base" setting alone names the stand-in.
        app.getSharedPreferences("whyo.prefs", 0).edit().putString("api_base", backend.baseUrl).commit()
        ApiClient.baseUrlOverride = null
        try {
            fix(41.01, 20f, System.currentTimeMillis() + 1_000)
            // A separate client aimed at backend.baseUrl reads the share, so the check does not
            // depend on ApiClient's override.
            val direct = ApiClient(backend.baseUrl)
            waitFor("the fix on the set server") { direct.getLiveLocation(a.sessionId, s.conversationId, s.shareId).sequence == 1L }
        } finally {
            // Puts the override back, so later tests see ApiClient pointing at the backend again.
            ApiClient.baseUrlOverride = backend.baseUrl
        }
    }

    @Test
    fun oneShareStopsByItselfAndTheRestFromTheNotification() {
        val a = login("ayla", signedIn = true)
        val first = share(a, login("bora"))
        val second = share(a, login("cem"))
        // Delivers ACTION_STOP_SHARE with the first share's id through the same command path as
        // any other Intent.
        command(Intent(app, LiveLocationService::class.java).setAction(LiveLocationService.ACTION_STOP_SHARE).putExtra(LiveLocationService.EXTRA_SHARE_ID, first.shareId))
        // Stopped means inactive on the server and gone from the local store; the second share
        // must stay active.
        waitFor("the first share stopped") { !remote(a, first).active && LiveLocationStore(app).findById(first.shareId) == null }
        assertTrue(remote(a, second).active)

        // Finds the stop-all action by its title on the latest foreground notification; single()
        // fails unless exactly one action has that title. The action's saved Intent is then
        // delivered as a command, as a tap would send it.
        val stopAll = shadowOf(service).lastForegroundNotification.actions.single { it.title == "Tümünü durdur" }
        command(shadowOf(stopAll.actionIntent).savedIntent)
        // trackedCopy lists the locally tracked shares, and an empty list means none is left.
        waitFor("every share stopped") { !remote(a, second).active && LiveLocationStore.trackedCopy(LiveLocationStore(app)).isEmpty() }
        // stopIfIdle is called directly; with no shares left, the service must stop itself.
        service.stopIfIdle()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aSharePastItsEndExpiresAndTheServiceStopsItself() {
        val a = login("ayla", signedIn = true)
        val s = share(a, login("bora"))
        // Rewrites the local record to expire 300 ms from now. The 400 ms sleep puts the wall
        // clock past that point before runPeriodic checks it.
        LiveLocationStore(app).upsert(a.user.id, s.copy(expiresAtMs = System.currentTimeMillis() + 300), false)
        Thread.sleep(400)
        // runPeriodic is a suspend function, driven once here instead of on its schedule.
        runBlocking { service.runPeriodic() }
        assertNull(LiveLocationStore(app).findById(s.shareId))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheNextFixGoesThrough() {
        val a = login("ayla", signedIn = true)
        val s = share(a, login("bora"))
        // An expiry of 0, set under the server's state lock, makes a's session already expired, so
        // the service's next upload must refresh it.
        synchronized(server.state) { server.state.sessions.getValue(a.sessionId).expiresAtMs = 0 }
        val t = System.currentTimeMillis()
        fix(41.01, 20f, t + 1_000)
        // A refresh shows up as a new session id in the stored session; if loadSession returned
        // null, the !! would fail the wait.
        waitFor("the refreshed session") { JsonMappers.loadSession(app)!!.sessionId != a.sessionId }
        later()
        fix(41.02, 20f, t + 2_000)
        // The share still belongs to a, so a's Session is reused with the refreshed session id to
        // read it back.
        waitFor("the fix after the refresh") { remote(a.copy(sessionId = JsonMappers.loadSession(app)!!.sessionId), s).sequence == 1L }
        // The token changed as well, not only the session id.
        assertNotEquals(a.token, JsonMappers.loadSession(app)!!.token)
    }

    @Test
    fun aShareTheServerNoLongerReportsIsEndedInTheChat() {
        val a = login("ayla", signedIn = true)
        val s = share(a, login("bora"))
        // The chat shows the share and follows the service's updates as its collector does.
        val vm = ChatViewModel(app)
        vm.applyLiveLocationState(s)
        // StateCollector(vm, 0) feeds SharedFlows.liveLocationUpdates into the seeded view model
        // on an IO scope.
        val collecting = CoroutineScope(Dispatchers.IO).launch { SharedFlows.liveLocationUpdates.collect(StateCollector(vm, 0)) }
        // Waiting for a subscriber ensures the collector is attached before the fix below causes
        // any update.
        waitFor("the collector") { SharedFlows.liveLocationUpdates.subscriptionCount.value > 0 }
        // With the share deleted from the conversation on the server, the next fix's upload finds
        // no such share.
        synchronized(server.state) { server.state.conversations.getValue(s.conversationId).liveLocations.remove(s.shareId) }
        fix(41.01, 20f, System.currentTimeMillis() + 1_000)
        // The service must then end the share: it leaves the chat's liveLocations and the local
        // store.
        waitFor("the stale share ended in the chat") { s.shareId !in vm.liveLocations }
        assertNull(LiveLocationStore(app).findById(s.shareId))
        // The collector's scope is not tied to the test, so it is cancelled here.
        collecting.cancel()
    }

    @Test
    fun aStartTheSystemRefusesIsRequestRejectedAndForgotten() {
        // a is not signed in on the device, and the share is started on the server only, with null
        // accuracy.
        val a = login("ayla")
        val conv = api.openDirectConversation(a.sessionId, login("bora").user.id, false)
        val started = api.startLiveLocation(a.sessionId, conv.id, "c1", 41.0, 29.0, null, System.currentTimeMillis(), 3600)
        // The wrapper's application context throws IllegalStateException from
        // startForegroundService, as Android does when it refuses a foreground start; start must
        // report that as REQUEST_REJECTED.
        val refusing = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = object : ContextWrapper(app) {
                override fun startForegroundService(service: Intent?): ComponentName? =
                    throw IllegalStateException("foreground service not allowed")
            }
        }
        val result = runBlocking { LiveLocationService.start(refusing, a.user.id, started.liveLocation) }
        assertEquals(StartResult.REQUEST_REJECTED, result)
        // A refused start leaves no local record of the share.
        assertNull(LiveLocationStore(app).findById(started.liveLocation.shareId))
    }
}
