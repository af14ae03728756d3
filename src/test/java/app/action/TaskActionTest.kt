/*
 * Robolectric tests that call TaskAction and MultiActionCallback variants directly against a real
 * ChatViewModel, with fake activity-result launchers that only record what they are asked to
 * launch. Each test reads the outcome from those records, the Compose state handed in, the stored
 * file and the view model's status message. Calling setCallDirection("active") before a second
 * invocation shows the same callback refusing while a call runs.
 */
package app.action

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityOptionsCompat
import app.chat2.JsonMappers
import app.chat2.SessionPrefs
import app.media2.ChatViewModel
import app.media2.wallpaperFile
import app.welvitro.android.SecureScanActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Bitmap.compress and BitmapFactory.decodeFile work on real pixels,
 * which the wallpaper test needs to read back the stored size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskActionTest {
    private lateinit var app: Application
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as Application
        // SessionPrefs looks its preferences up in this cache under that name. Seeding a plain
        // SharedPreferences file before the view model is built gives it storage the test
        // controls.
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
    }

    /** The chat's call button (kind 2): a video call asks for microphone and camera; while a call runs it is refused. */
    @Test
    fun aCallAsksForItsPermissionsUnlessOneIsRunning() {
        val asked = mutableListOf<List<String>>()
        // Records each permission request instead of launching anything; unregister has nothing to
        // release.
        val launcher = object : ActivityResultLauncher<Array<String>>() {
            override val contract: ActivityResultContract<Array<String>, *> = ActivityResultContracts.RequestMultiplePermissions()
            override fun launch(input: Array<String>, options: ActivityOptionsCompat?) {
                asked.add(input.toList())
            }
            override fun unregister() {}
        }
        val dialog = mutableStateOf(false)
        val withVideo = mutableStateOf(false)
        // Kind 2 writes the Boolean it is invoked with into withVideo and opens the dialog flag;
        // the fourth state is not checked here.
        val startCall = TaskAction(vm, launcher, dialog, mutableStateOf(false), withVideo, 2)

        startCall(true)
        assertEquals(listOf(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)), asked)
        assertTrue(dialog.value && withVideo.value)

        // Marks a call as running. The next press must not launch, so asked stays at one entry,
        // and the dialog flag goes back to false.
        vm.setCallDirection("active")
        startCall(false)
        assertEquals(1, asked.size)
        assertFalse(dialog.value)
        assertEquals("Devam eden görüşme varken yeni arama başlatılamaz", vm.statusMessage.value)
    }

    /** The home screen's QR scan (MultiActionCallback kind 4): granted opens the QR-only scanner; refused or in a call, a message. */
    @Test
    fun theCameraPermissionOpensTheQrScannerUnlessACallRuns() {
        val scans = mutableListOf<com.journeyapps.barcodescanner.ScanOptions>()
        val launcher = object : ActivityResultLauncher<com.journeyapps.barcodescanner.ScanOptions>() {
            override val contract: ActivityResultContract<com.journeyapps.barcodescanner.ScanOptions, *> = com.journeyapps.barcodescanner.ScanContract()
            override fun launch(input: com.journeyapps.barcodescanner.ScanOptions, options: ActivityOptionsCompat?) {
                scans.add(input)
            }
            override fun unregister() {}
        }
        // Kind 4 takes the kind first, then the view model and the scanner launcher, and is
        // invoked with the permission answer.
        val permissionResult = MultiActionCallback(4, vm, launcher)

        permissionResult(true)
        val scan = scans.single().createScanIntent(app)
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"))
        assertEquals(SecureScanActivity::class.java.name, scan.component?.className)
        // A refusal launches nothing and only sets the status message.
        permissionResult(false)
        assertEquals("Kamera izni gerekli", vm.statusMessage.value)
        vm.setCallDirection("active")
        // A grant during a call is refused as well, so scans keeps its single entry.
        permissionResult(true)
        assertEquals(1, scans.size)
        assertEquals("Görüşme sürerken kamera açılamaz", vm.statusMessage.value)
    }

    /** The chat's wallpaper pick (kind 5): the picked image is stored at most 1280 px on its long side and the chat redraws. */
    @Test
    fun aPickedImageBecomesTheChatWallpaper() {
        val picked = File(app.cacheDir, "picked.png")
        // The image is 3000 by 2000 px. Its long side of 3000 scales to 1280, so the short side
        // becomes 2000 × 1280 / 3000 = 853.3, stored as 853.
        picked.outputStream().use { Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = JsonMappers.parseConversation(JSONObject().put("id", "sohbet-1"))
        val version = mutableIntStateOf(0)

        // Kind 5 gets the application, account id, chat and version counter, and is invoked with
        // the picked file's Uri. It writes the per-account, per-chat wallpaper file that is read
        // back below.
        TaskAction(app, "hesap-1", chat, vm, version, 5)(Uri.fromFile(picked))

        val stored = BitmapFactory.decodeFile(wallpaperFile(app, "hesap-1", "sohbet-1").path)
        assertEquals(1280 to 853, stored.width to stored.height)
        assertEquals(1, version.intValue)
        assertEquals("Duvar kâğıdı ayarlandı (yalnızca bu cihazda)", vm.statusMessage.value)
    }
}
