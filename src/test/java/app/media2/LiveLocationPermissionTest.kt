package app.media2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.welvitro.android.location.LiveLocationService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The location sheet's live share (Ekle → Konum → "Canlı konum paylaş") on a phone that has not allowed location yet. */
@RunWith(RobolectricTestRunner::class)
class LiveLocationPermissionTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend()
        // Notifications were allowed before; location was not.
        shadowOf(backend.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = backend.close()

    /** Ayşe taps "Canlı konum paylaş" without the location permission: it is asked for, and once she allows it the live share starts. */
    @Test
    fun theLiveShareAsksForTheLocationPermissionThenStarts() {
        val app = backend.app
        val manager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        val earlier = backend.viewModel()
        val ayse = backend.signIn(earlier, "ayse")
        val convId = earlier.apiClient.openDirectConversation(ayse.sessionId, bora.user.id, false).id
        earlier.signalingClient?.pause()
        SessionPrefs.prefsCache["welvitro.lock"] = app.getSharedPreferences("permission.lock", Context.MODE_PRIVATE)
        val controller = backend.launch()
        val activity = controller.get()
        val vm = activity.viewModel
        tapIn(activity, "bora")
        tapIn(activity, "Ekle")
        tapIn(activity, "Konum")
        tapIn(activity, "Canlı konum paylaş")

        // The system's permission dialog is the activity started for a result; Ayşe allows it.
        activityNodes(activity)
        val asked = generateSequence { shadowOf(activity).nextStartedActivityForResult }.lastOrNull()
        assertTrue("izin istenmedi (${vm.statusMessage.value})", asked != null)
        val names = asked!!.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
        assertTrue(names.toList().toString(), Manifest.permission.ACCESS_FINE_LOCATION in names)
        shadowOf(app).grantPermissions(*names)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))

        // A fix comes once the wait listens; the share then asks for the service.
        var start: Intent? = null
        await("servis isteği", { vm.errorMessage.value ?: vm.statusMessage.value }, {
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 41.0; longitude = 29.0; accuracy = 10f; time = System.currentTimeMillis()
            })
            shadowOf(Looper.getMainLooper()).idle()
        }) { start = shadowOf(app).nextStartedService; start != null }
        Robolectric.buildService(LiveLocationService::class.java, start).create().startCommand(0, 1)
        await("paylaşım", { vm.errorMessage.value }) { vm.statusMessage.value == "Canlı konum 1 saat boyunca paylaşılıyor" }
        assertTrue(earlier.apiClient.getLiveLocation(bora.sessionId, convId, vm.liveLocations.values.single().shareId).active)
    }
}
