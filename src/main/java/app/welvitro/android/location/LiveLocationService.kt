/*
 * Runs a foreground service that sends the device's position fixes for every locally tracked
 * live-location share and delivers stop requests for shares marked as stopping. A caller adds a
 * share through the companion start(), which writes it to LiveLocationStore and waits up to five
 * seconds for onStartCommand to acknowledge through a CompletableDeferred kept under a random id.
 * Once started, one 15-second loop (runPeriodic) prunes expired shares, sends pending stops and
 * updates the listener and notification, while LocationManager callbacks filter fixes in
 * onLocationChanged and publish them per share. Server failures become per-share retry deadlines,
 * token refreshes or server reconciliation, and SharedFlows carry each change back to the app.
 */
package app.welvitro.android.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.welvitro.android.MainActivity
import app.welvitro.android.R

import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.ApiException
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.Session
import app.chat2.SessionLock

import androidx.core.app.ServiceCompat
import android.content.pm.ServiceInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

import app.livelocation.LiveLocationStore
import app.livelocation.LocationSnapshot
import app.livelocation.CommandSession
import app.livelocation.ServiceSession
import app.livelocation.SharedFlows
import app.livelocation.TrackedLiveLocation


import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Foreground service that publishes live-location fixes for every tracked share and sends the pending
 * stop requests. It stops itself as soon as no tracked share is left.
 */
class LiveLocationService : Service(), LocationListener {

    /**
     * Assigned in onCreate; every member that touches the store relies on onCreate having run
     * first.
     */
    internal lateinit var store: LiveLocationStore
    /**
     * Null when the system service is unavailable; every use goes through a null-safe call.
     */
    private var locationManager: LocationManager? = null
    /**
     * SupervisorJob keeps one failing publish or stop coroutine from cancelling the periodic loop
     * or its siblings; IO fits the blocking API calls made inside it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * True only when at least one requestLocationUpdates call succeeded; updateLocationListener
     * skips requesting while it is true, so it must be reset whenever updates are removed.
     */
    private var locationUpdatesActive = false
    /**
     * Single cached client plus the base it was built for, both managed by getApiClient.
     */
    private var apiClient: ApiClient? = null
    private var apiBase: String = ""

    internal val refreshMutex = Mutex()
    // Share id -> elapsed realtime before which no request for that share is retried.
    private val retryAfterByShare = ConcurrentHashMap<String, Long>()
    // Share id -> elapsed realtime of the last message emitted for that share.
    private val notifyAfterByShare = ConcurrentHashMap<String, Long>()

    // Credentials per owner id, taken from start intents or from refreshed sessions.
    private val sessionsByOwner = ConcurrentHashMap<String, CommandSession>()

    /**
     * onStartCommand launches a new loop only when this is null or no longer active, so repeated
     * start commands share one loop.
     */
    private var periodicJob: Job? = null
    /**
     * Last accepted fix and the elapsedRealtime when it was accepted; both are written only in
     * onLocationChanged and drive its throttling and accuracy checks.
     */
    private var lastFix: LocationSnapshot? = null
    private var lastFixTime: Long = 0L

    // Per-share mutex so that stop requests for one share never run concurrently.
    private val shareMutexes = ConcurrentHashMap<String, Mutex>()

    /**
     * Drops shares that are no longer active or have expired, sends the pending stop requests and
     * then refreshes the location listener and the notification.
     */
    internal suspend fun runPeriodic() {
        // Wall-clock time because expiresAtMs is compared against currentTimeMillis.
        val now = System.currentTimeMillis()
        val tracked = synchronized(LiveLocationStore.lock) { store.loadTracked() }
        // A share is kept only when active and expiresAtMs is strictly in the future, so a share
        // expiring exactly at now counts as expired.
        val expired = tracked.filterNot { it.state.active && it.state.expiresAtMs > now }
        for (share in expired) {
            // Expired shares are dropped locally with no stop request sent to the server.
            store.removeByOwner(share.state.shareId)
            SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(share.state))
            SharedFlows.sharingStateChanges.tryEmit(share.state.shareId to false)
        }
        // Reloaded after the removals above so expired shares are not stopped again; each stop
        // goes through the per-share mutex, so it cannot overlap a stop launched by
        // onStartCommand.
        val stopping = synchronized(LiveLocationStore.lock) { store.loadTracked() }.filter { it.stopping }
        for (share in stopping) {
            stopShareLocked(share)
        }
        // Runs after the changes so the listener is dropped when only stopping shares remain and
        // the service stops or refreshes its notification.
        updateLocationListener()
        stopIfIdle()
    }

    /** Sends one location fix for a share and handles the server's error codes. */
    private suspend fun publishLocation(share: TrackedLiveLocation, snapshot: LocationSnapshot) {
        // elapsedRealtime keeps retry deadlines unaffected by wall-clock changes.
        val now = SystemClock.elapsedRealtime()
        val ownerId = share.ownerUserId
        val shareId = share.state.shareId
        // Example: a failure at 100_000 sets 115_000; a fix at 110_000 is skipped, one at 115_000
        // is sent again.
        if ((retryAfterByShare[shareId] ?: 0L) > now) return
        val session = sessionFor(ownerId)
        if (session == null || session.ownerId != ownerId) {
            retryAfterByShare[shareId] = now + 30_000L
            notifyOnce(shareId, "Canl\u0131 konum oturum ba\u011flant\u0131s\u0131n\u0131 bekliyor")
            return
        }
        // Re-read because the caller passed a snapshot; the share may have been removed or marked
        // stopping since.
        val current = store.findById(shareId) ?: return
        if (current.stopping) return
        val state = current.state
        val fixTime = snapshot.capturedAtMs
        val wallClock = System.currentTimeMillis()
        // Example with updatedAtMs 1_000_000 and wall clock 1_200_000: a fix at 1_050_000 is
        // dropped as older than 1_080_000, one at 1_100_000 is sent; a fix not newer than
        // updatedAtMs is never resent.
        if (fixTime <= state.updatedAtMs || fixTime < wallClock - 120_000L || fixTime > wallClock + 30_000L) return
        val statusCode = try {
            // The sequence is the stored one plus one, clamped at MAX_SAFE_INTEGER.
            val updated = getApiClient(session.apiBase).updateLiveLocation(
                session.accessToken,
                state.conversationId,
                state.shareId,
                min(MAX_SAFE_INTEGER, state.sequence + 1L),
                snapshot.latitude,
                snapshot.longitude,
                snapshot.accuracyM,
                fixTime,
            )
            // On success the retry gate is cleared and the server's returned state replaces the
            // stored one, with stopping false.
            retryAfterByShare.remove(updated.shareId)
            store.upsert(current.ownerUserId, updated, false)
            SharedFlows.liveLocationUpdates.tryEmit(updated)
            return
        } catch (error: CancellationException) {
            // Rethrown so cancelling serviceScope still ends this coroutine.
            throw error
        } catch (error: ApiException) {
            // Only an ApiException yields a status for the handling below; any other failure backs
            // off 15 s.
            error.status
        } catch (error: Exception) {
            retryAfterByShare[state.shareId] = now + 15_000L
            return
        }
        when (statusCode) {
            401 -> {
                // After a successful refresh the deadline is cleared so the next fix is tried at
                // once; the fix that failed is not resent.
                if (refreshSession(session) != null) {
                    retryAfterByShare.remove(state.shareId)
                } else {
                    retryAfterByShare[state.shareId] = now + 30_000L
                    notifyOnce(state.shareId, "Canl\u0131 konum oturumu yenilenemedi; yeniden denenecek")
                }
            }
            429 -> retryAfterByShare[state.shareId] = now + 30_000L
            // These statuses drop the share locally without further requests.
            403, 404 -> stopShare(current)
            // Conflict or gone: the server's view of the share decides whether it is kept.
            409, 410 -> reconcileShare(current, session)
            else -> retryAfterByShare[state.shareId] = now + 15_000L
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AccountStore.withActiveAccount(base))
    }

    /**
     * Synchronized because coroutines on several IO threads share the one cached client.
     */
    @Synchronized
    private fun getApiClient(requestedBase: String): ApiClient {
        // A blank or whitespace-only base falls back to DEFAULT_API_BASE; switching between owners
        // with different bases rebuilds the client each time.
        val resolvedBase = requestedBase.trim().ifBlank { DEFAULT_API_BASE }
        val cached = apiClient
        if (cached != null && apiBase == resolvedBase) return cached
        val client = ApiClient(resolvedBase)
        apiBase = resolvedBase
        apiClient = client
        return client
    }

    /** Credentials for one owner: the signed-in session if it belongs to that owner, else the cached ones. */
    private fun sessionFor(ownerId: String): ServiceSession? {
        // The signed-in session is preferred; any other owner only has credentials cached from
        // start intents or refreshes.
        val signedIn = JsonMappers.loadSession(this)
        if (signedIn != null) {
            val signedInId = signedIn.user.id
            if (signedInId == ownerId) {
                // The server the app's own client talks to (ChatViewModel's "api_base").
                val base = getSharedPreferences("whyo.prefs", MODE_PRIVATE).getString("api_base", null).orEmpty().ifBlank { DEFAULT_API_BASE }
                // The base is read from preferences, not from the cached credentials, for the
                // signed-in owner.
                return ServiceSession(signedInId, signedIn.sessionId, signedIn.token, base)
            }
        }
        // Null when the owner has no cached credentials; callers then set a retry deadline.
        val cached = sessionsByOwner[ownerId] ?: return null
        return ServiceSession(cached.ownerId, cached.accessToken, cached.refreshToken, cached.apiBase)
    }

    /** Drops one tracked share locally and reports it as no longer shared. */
    internal fun stopShare(share: TrackedLiveLocation) {
        val state = share.state
        // Only local state changes; the cleared retry entry leaves no pending deadline for this
        // share.
        store.removeByOwner(state.shareId)
        retryAfterByShare.remove(state.shareId)
        SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(share.state))
        SharedFlows.sharingStateChanges.tryEmit(state.shareId to false)
    }

    /** Forgets an owner's cached credentials once none of its shares is tracked anymore. */
    private fun forgetOwnerIfIdle(ownerId: String) {
        val tracked = synchronized(LiveLocationStore.lock) { store.loadTracked() }
        // Credentials stay while any share of the owner remains, stopping ones included, so their
        // stop requests can still authenticate.
        if (tracked.any { it.ownerUserId == ownerId }) return
        sessionsByOwner.remove(ownerId)
    }

    private fun buildNotification(activeShares: List<TrackedLiveLocation>): Notification {
        val nm = getSystemService(NotificationManager::class.java)
        // The platform keeps an existing channel with the same id, so creating it on each build
        // only updates its name and description.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Canl\u0131 konum",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Etkin canl\u0131 konum payla\u015f\u0131mlar\u0131"
            setShowBadge(false)
        }
        nm?.createNotificationChannel(channel)

        val launchIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The stop-all action returns to onStartCommand; it carries no EXTRA_OWNER_ID, so
        // markStopping receives null.
        val stopAllIntent = PendingIntent.getService(
            this,
            1,
            Intent(this, LiveLocationService::class.java).setAction(ACTION_STOP_ALL),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Uses the share with the most time left. Example: 90_001 ms remaining gives 1.50 minutes,
        // rounded up to 2; time already past is clamped to 0, and no shares gives 0.
        val remainingMs = activeShares.maxOfOrNull { it.state.expiresAtMs - System.currentTimeMillis() } ?: 0L
        val minutesLeft = ceil((if (remainingMs >= 0L) remainingMs else 0L) / 60_000.0).toLong()
        val text = if (activeShares.isNotEmpty()) {
            // Any stopping share replaces the countdown text.
            if (activeShares.any { it.stopping }) "Canl\u0131 konum durduruluyor" else "${activeShares.size} sohbette payla\u015f\u0131l\u0131yor \u00b7 yakla\u015f\u0131k $minutesLeft dk kald\u0131"
        } else {
            "${activeShares.size} sohbette payla\u015f\u0131l\u0131yor \u00b7 yakla\u015f\u0131k $minutesLeft dk kald\u0131"
        }

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_vec_location)
            .setContentTitle("Nexa canl\u0131 konum")
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(launchIntent)
            .addAction(R.drawable.ic_vec_close, "T\u00fcm\u00fcn\u00fc durdur", stopAllIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
    }

    /**
     * Requests location updates from the enabled providers while any share is not stopping, and
     * removes them otherwise.
     */
    @SuppressLint("MissingPermission")
    private fun updateLocationListener() {
        // Only non-stopping shares need fixes; with only stopping shares left the updates are
        // removed below.
        val tracked = LiveLocationStore.trackedCopy(store)
        if (tracked.any { !it.stopping }) {
            // Either permission is enough; nothing is requested again while updates are already
            // active.
            if (!locationUpdatesActive && (
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    )
            ) {
                val manager = locationManager
                if (manager != null) {
                    var requested = false
                    // Both providers are tried with a 15 s minimum interval and 0 m minimum
                    // distance; callbacks arrive on the main looper, so onLocationChanged runs on
                    // the main thread.
                    for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
                        // A provider whose check throws is treated as disabled.
                        val enabled = runCatching { manager.isProviderEnabled(provider) }.getOrDefault(false)
                        if (enabled) {
                            runCatching {
                                manager.requestLocationUpdates(provider, 15_000L, 0.0f, this, Looper.getMainLooper())
                                requested = true
                            }
                        }
                    }
                    // Stays false when no request succeeded, so the next call tries again.
                    locationUpdatesActive = requested
                }
            }
            return
        }
        if (locationUpdatesActive) {
            runCatching { locationManager?.removeUpdates(this) }
        }
        locationUpdatesActive = false
    }

    /**
     * Called after each periodic run; stops the service when nothing is tracked, otherwise
     * re-posts the notification under the foreground id so its text stays current.
     */
    fun stopIfIdle() {
        val tracked = LiveLocationStore.trackedCopy(store)
        if (tracked.isEmpty()) {
            stopSelf()
            return
        }
        getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification(tracked))
    }

    /**
     * Refreshes an owner's tokens: through the signed-in account when it is that owner, otherwise with the
     * owner's refresh token. Returns null when the refresh fails.
     */
    private suspend fun refreshSession(owner: ServiceSession): ServiceSession? {
        val signedIn = JsonMappers.loadSession(this)
        val refreshed: Session = runCatching {
            // The owner that is not the signed-in account refreshes with its own refresh token;
            // the signed-in owner goes through SessionLock.refreshSignedIn with the service
            // context.
            if (signedIn?.user?.id != owner.ownerId) {
                withContext(Dispatchers.IO) {
                    SessionLock.refreshWithToken(owner.ownerId, owner.refreshToken, owner.apiBase)
                }
            } else {
                withContext(Dispatchers.IO) {
                    SessionLock.refreshSignedIn(this@LiveLocationService, owner.ownerId, owner.accessToken, owner.apiBase)
                }
            }
        }.getOrNull() ?: return null
        // Cached so later sessionFor calls for owners other than the signed-in one pick up the new
        // token.
        sessionsByOwner[owner.ownerId] =
            CommandSession(owner.ownerId, refreshed.sessionId, refreshed.token, owner.apiBase)
        // Compared under JsonMappers.sessionLock; only a refresh that matches the stored signed-in
        // session is pushed to sessionUpdates, so other owners' refreshes do not reach the app's
        // session.
        val isSignedInSession = synchronized(JsonMappers.sessionLock) {
            JsonMappers.loadSession(this) == refreshed
        }
        if (isSignedInSession) {
            SharedFlows.sessionUpdates.tryEmit(refreshed)
        }
        return ServiceSession(owner.ownerId, refreshed.sessionId, refreshed.token, owner.apiBase)
    }

    /** Emits a message for a share at most once every [NOTIFY_COOLDOWN_MS]. */
    private fun notifyOnce(shareId: String, text: String) {
        // Example: a message at 0 s is emitted, one at 120 s is suppressed, one at 301 s is
        // emitted and restarts the five-minute window.
        val now = SystemClock.elapsedRealtime()
        val last = notifyAfterByShare[shareId]
        if (last != null && now - last < NOTIFY_COOLDOWN_MS) return
        notifyAfterByShare[shareId] = now
        SharedFlows.messages.tryEmit(text)
    }

    private suspend fun stopShareLocked(share: TrackedLiveLocation) {
        // The periodic loop and onStartCommand both launch stops; the mutex serializes them for
        // one share.
        val mutex = shareMutexes.getOrPut(share.state.shareId) { Mutex() }
        mutex.withLock {
            sendStop(share)
        }
    }

    /** Sends the stop request for a share and handles the server's error codes. */
    private suspend fun sendStop(share: TrackedLiveLocation) {
        val now = SystemClock.elapsedRealtime()
        val state = share.state
        val ownerId = share.ownerUserId
        // Same retry gate as publishLocation, with shorter waits for missing credentials.
        if ((retryAfterByShare[state.shareId] ?: 0L) > now) return
        val session = sessionFor(ownerId)
        if (session == null || session.ownerId != ownerId) {
            retryAfterByShare[state.shareId] = now + 15_000L
            notifyOnce(state.shareId, "Canl\u0131 konum durdurma iste\u011fi ba\u011flant\u0131 bekliyor")
            return
        }
        // Nothing is sent if the share was already removed.
        val current = store.findById(state.shareId) ?: return
        val statusCode = try {
            val currentState = current.state
            val client = getApiClient(session.apiBase)
            // The stop time is at least updatedAtMs plus one. Example: updatedAtMs 1_000_000 with
            // the clock at 999_500 sends 1_000_001.
            val stopped = client.stopLiveLocation(
                min(MAX_SAFE_INTEGER, currentState.sequence + 1L),
                max(System.currentTimeMillis(), currentState.updatedAtMs + 1L),
                session.accessToken,
                currentState.conversationId,
                currentState.shareId,
            )
            // After a confirmed stop the share is removed, its retry entry cleared and the owner's
            // credentials forgotten if no other share uses them.
            store.removeByOwner(currentState.shareId)
            retryAfterByShare.remove(currentState.shareId)
            forgetOwnerIfIdle(current.ownerUserId)
            SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(stopped))
            SharedFlows.sharingStateChanges.tryEmit(currentState.shareId to false)
            return
        } catch (error: ApiException) {
            error.status
        } catch (error: Exception) {
            retryAfterByShare[current.state.shareId] = now + 15_000L
            return
        }
        when (statusCode) {
            401 -> {
                // A successful refresh clears the deadline so the next periodic run resends the
                // stop.
                if (refreshSession(session) != null) {
                    retryAfterByShare.remove(current.state.shareId)
                } else {
                    retryAfterByShare[current.state.shareId] = now + 15_000L
                    notifyOnce(current.state.shareId, "Canl\u0131 konum hen\u00fcz durdurulamad\u0131; yeniden denenecek")
                }
            }
            429 -> retryAfterByShare[current.state.shareId] = now + 30_000L
            403, 404 -> {
                stopShare(current)
                // Unlike publishLocation's 403/404 path, this one also forgets idle credentials.
                forgetOwnerIfIdle(current.ownerUserId)
            }
            409, 410 -> reconcileShare(current, session)
            else -> retryAfterByShare[current.state.shareId] = now + 15_000L
        }
    }

    /** Reloads a share from the server and keeps it only while it is still active and not expired. */
    internal suspend fun reconcileShare(share: TrackedLiveLocation, session: ServiceSession) {
        try {
            val client = getApiClient(session.apiBase)
            val state = share.state
            val ownerId = share.ownerUserId
            val remote = client.getLiveLocation(session.accessToken, state.conversationId, state.shareId)
            // The stopping flag is kept, so a pending stop is still sent on the next run.
            if (remote.active && remote.expiresAtMs > System.currentTimeMillis()) {
                store.upsert(ownerId, remote, share.stopping)
                SharedFlows.liveLocationUpdates.tryEmit(remote)
            } else {
                store.removeByOwner(state.shareId)
                SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(remote))
                SharedFlows.sharingStateChanges.tryEmit(state.shareId to false)
                forgetOwnerIfIdle(ownerId)
            }
        } catch (error: ApiException) {
            when (error.status) {
                // A 401 only refreshes the session; the share stays and is handled on a later run.
                401 -> refreshSession(session)
                410, 403, 404 -> stopShare(share)
            }
        } catch (error: Exception) {
            // Other failures leave the share unchanged.
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The store exists before any onStartCommand checks it.
        store = LiveLocationStore(this)
        locationManager = getSystemService(LocationManager::class.java)
    }

    override fun onDestroy() {
        // Removing updates and cancelling the scope also cancels in-flight publishes and stops.
        runCatching { locationManager?.removeUpdates(this) }
        locationUpdatesActive = false
        periodicJob?.cancel()
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        val nowMs = SystemClock.elapsedRealtime()
        val snapshot = LocationSnapshot.from(location)
        val accuracy = snapshot.accuracyM
        // Example: last accuracy 60 m, new 15 m gives 45 ≥ 40, so the fix passes even within 12 s;
        // with no previous fix the difference is huge and also passes.
        val improvedAccuracy = (lastFix?.accuracyM ?: Double.MAX_VALUE) - (accuracy ?: Double.MAX_VALUE) >= 40.0
        // Throttles to one fix per 12 s unless accuracy improved by at least 40 m.
        if (nowMs - lastFixTime < 12_000L && !improvedAccuracy) return
        val previous = lastFix
        val wallClock = System.currentTimeMillis()
        val latitude = snapshot.latitude
        val longitude = snapshot.longitude
        // Non-finite or out-of-range coordinates are dropped before any state changes.
        if (!(latitude.isFinite() && longitude.isFinite() &&
                latitude >= -90.0 && latitude <= 90.0 && longitude >= -180.0 && longitude <= 180.0)
        ) return
        val fixTime = snapshot.capturedAtMs
        // Same freshness window publishLocation applies: no older than 120 s, no more than 30 s
        // ahead.
        if (fixTime < wallClock - 120_000L || fixTime > wallClock + 30_000L) return
        if (previous != null) {
            // Fixes must move forward in capture time.
            if (fixTime <= previous.capturedAtMs) return
            // Within two minutes of the last accepted fix, skip fixes that are much less accurate.
            if (wallClock - previous.capturedAtMs <= 120_000L) {
                val previousAccuracy = previous.accuracyM ?: Double.MAX_VALUE
                val currentAccuracy = accuracy ?: Double.MAX_VALUE
                // Example with a previous 10 m fix: 150 m is dropped (over 110 and over 30), 100 m
                // is kept (not over 110).
                val muchWorse = currentAccuracy > 100.0 + previousAccuracy && currentAccuracy > 3.0 * previousAccuracy
                // Example: previous gps at 8 m, new network fix at 60 m exceeds 48, so it is
                // dropped.
                val lostGps = previous.provider == "gps" && snapshot.provider != "gps" &&
                    currentAccuracy > previousAccuracy + 40.0
                if (muchWorse || lostGps) return
            }
        }
        // Accepted fixes update the throttle state before publishing starts.
        lastFixTime = nowMs
        lastFix = snapshot
        // Publishing leaves the main thread; shares are sent one after another, skipping stopping
        // ones.
        serviceScope.launch {
            val shares = synchronized(LiveLocationStore.lock) { store.loadTracked() }
            for (share in shares) {
                if (!share.stopping) publishLocation(share, snapshot)
            }
        }
    }

    override fun onProviderDisabled(provider: String) {
        if (locationUpdatesActive) {
            // Removing all updates resets the flag so the call below re-requests from the
            // providers still enabled.
            runCatching { locationManager?.removeUpdates(this) }
            locationUpdatesActive = false
        }
        updateLocationListener()
    }

    override fun onProviderEnabled(provider: String) {
        updateLocationListener()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With nothing tracked the start is rejected before startForeground; start() then rolls
        // back its share.
        if (LiveLocationStore.trackedCopy(store).isEmpty()) {
            deliverStartAck(intent, app.livelocation.StartResult.FOREGROUND_REJECTED)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        try {
            val notification = buildNotification(LiveLocationStore.trackedCopy(store))
            // On Q and later the location foreground type is declared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (error: RuntimeException) {
            // The platform rejected the foreground start; the waiting caller gets
            // FOREGROUND_REJECTED.
            stopSelf()
            deliverStartAck(intent, app.livelocation.StartResult.FOREGROUND_REJECTED)
            return START_NOT_STICKY
        }

        // Credentials passed with the start intent are cached for their owner.
        val ownerId = intent?.getStringExtra(EXTRA_OWNER_ID) ?: ""
        val accessToken = intent?.getStringExtra(EXTRA_ACCESS_TOKEN) ?: ""
        // Credentials are cached only when both owner id and access token are present; refresh
        // token and base may be blank.
        if (ownerId.isNotBlank() && accessToken.isNotBlank()) {
            val refreshToken = intent?.getStringExtra(EXTRA_REFRESH_TOKEN) ?: ""
            val requestedBase = intent?.getStringExtra(EXTRA_API_BASE) ?: ""
            val credentials = CommandSession(
                ownerId,
                accessToken,
                refreshToken,
                requestedBase.ifBlank { DEFAULT_API_BASE },
            )
            sessionsByOwner[ownerId] = credentials
        }
        val sharesToStop: List<TrackedLiveLocation> = when (intent?.action) {
            // Without EXTRA_OWNER_ID, markStopping receives null.
            ACTION_STOP_ALL -> store.markStopping(intent?.getStringExtra(EXTRA_OWNER_ID))
            // A missing share id, or one that markOneStopping does not return, yields no stops.
            ACTION_STOP_SHARE -> intent?.getStringExtra(EXTRA_SHARE_ID)
                ?.let { shareId -> store.markOneStopping(shareId) }
                ?.let { listOf(it) }
                ?: emptyList()
            else -> emptyList()
        }
        if (sharesToStop.isNotEmpty()) {
            // Stops run in the background so onStartCommand returns promptly.
            serviceScope.launch {
                for (share in sharesToStop) {
                    stopShareLocked(share)
                }
            }
        }
        val job = periodicJob
        if (job == null || !job.isActive) {
            periodicJob = serviceScope.launch {
                while (isActive) {
                    runPeriodic()
                    delay(15_000L)
                }
            }
        }

        updateLocationListener()
        // Acknowledged only after foreground, credentials, stops and listener are set up.
        deliverStartAck(intent, app.livelocation.StartResult.STARTED)
        // START_STICKY lets the system restart the service with a null intent, which the null-safe
        // reads and empty-store check handle.
        return START_STICKY
    }

    /**
     * Deprecated callback, deliberately empty.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    companion object {
        const val ACTION_STOP_ALL = "app.welvitro.android.location.STOP_ALL"
        const val ACTION_STOP_SHARE = "app.welvitro.android.location.STOP_SHARE"
        const val EXTRA_OWNER_ID = "owner_id"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_REFRESH_TOKEN = "refresh_token"
        const val EXTRA_API_BASE = "api_base"
        const val EXTRA_SHARE_ID = "share_id"

        private const val CHANNEL_ID = "whyo.live-location"
        private const val NOTIFICATION_ID = 81
        private const val DEFAULT_API_BASE = "https://nexa.example"
        /**
         * Five minutes between repeated messages for one share.
         */
        private const val NOTIFY_COOLDOWN_MS = 300_000L
        /**
         * 2^53 − 1, the largest integer a double holds exactly.
         */
        private const val MAX_SAFE_INTEGER = 9_007_199_254_740_991L

        @JvmField
        val instances = ConcurrentHashMap<Any, Any>()

        @JvmStatic
        suspend fun start(
            context: Context,
            ownerUserId: String,
            state: LiveLocationState
        ): app.livelocation.StartResult {
            val store = LiveLocationStore(context)
            // Written before the intent is sent so onStartCommand finds a non-empty tracked list.
            store.upsert(ownerUserId, state, false)
            val uuid = UUID.randomUUID().toString()
            val deferred = CompletableDeferred<app.livelocation.StartResult>()
            LiveLocationService.instances.put(uuid, deferred)
            // The REFRESH action takes the else branch in onStartCommand, so no share is stopped.
            val setAction =
                Intent(context, LiveLocationService::class.java)
                    .setAction("app.welvitro.android.location.REFRESH")
                    .putExtra("start_ack_id", uuid)
            try {
                context.applicationContext.startForegroundService(setAction)
            } catch (e: RuntimeException) {
                deferred.complete(app.livelocation.StartResult.REQUEST_REJECTED)
            }

            val result = try {
                // Five seconds without an acknowledgement gives TIMED_OUT.
                withTimeoutOrNull(5000L) { deferred.await() } ?: app.livelocation.StartResult.TIMED_OUT
            } catch (e: CancellationException) {
                // Cancellation undoes the local add before rethrowing.
                store.removeByOwner(state.shareId)
                throw e
            } finally {
                // Two-argument remove deletes only this call's deferred.
                LiveLocationService.instances.remove(uuid, deferred)
            }
            if (result == app.livelocation.StartResult.STARTED) {
                SharedFlows.liveLocationUpdates.tryEmit(state)
                return result
            }
            // Any result other than STARTED rolls back the share and reports it as not shared.
            store.removeByOwner(state.shareId)
            SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(state))
            SharedFlows.sharingStateChanges.tryEmit(Pair(state.shareId, false))
            return result
        }

        @JvmStatic
        fun deliverStartAck(intent: Intent?, result: app.livelocation.StartResult?) {
            // A missing id, as on a sticky restart with a null intent, completes nothing.
            val stringExtra = intent?.getStringExtra("start_ack_id") ?: ""
            if (!stringExtra.isBlank()) {
                // Only the first completion counts; later acks for the same id change nothing.
                val deferred =
                    LiveLocationService.instances[stringExtra] as CompletableDeferred<app.livelocation.StartResult?>?
                deferred?.complete(result)
            }
        }


        @JvmStatic
        fun stop(context: Context, shareId: String) {
            val store = LiveLocationStore(context)
            // Local removal only: no stop request is sent and the service is not signalled; its
            // next periodic run stops it when nothing remains.
            val tracked = store.removeByOwner(shareId) ?: return
            SharedFlows.liveLocationUpdates.tryEmit(LiveLocationState.deactivated(tracked.state))
            SharedFlows.sharingStateChanges.tryEmit(Pair(shareId, false))
        }


        @JvmStatic
        fun startLocationRefresh(context: Context) {
            val store = LiveLocationStore(context)
            // Nothing is started when no unexpired share remains.
            if (LiveLocationStore.pruneExpired(store).isEmpty()) {
                return
            }
            val setAction =
                Intent(context, LiveLocationService::class.java)
                    .setAction("app.welvitro.android.location.REFRESH")
            try {
                // A failed start is ignored.
                context.applicationContext.startForegroundService(setAction)
            } catch (e: RuntimeException) {
            }
        }
    }
}
