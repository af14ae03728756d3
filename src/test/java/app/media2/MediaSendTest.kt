/*
 * Sends photos, files, voice notes and camera captures from the ayse view model to a second user
 * on TestBackend, then checks what the other side receives. The other side is bora's plain session
 * read through listMessages, or his own view model, which downloads or plays the media. setUp must
 * run in order: create both users, open the direct chat from bora's session, sign ayse in, wait
 * for the conversation list, then open it and wait for the connection. Picked documents reach the
 * app through the PickedFiles provider, whose static maps picked() fills before handing over a
 * content URI. Os.rename is shadowed with a real move so prepared files actually arrive at their
 * target path.
 */
package app.media2

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.system.Os
import androidx.compose.runtime.mutableStateOf
import app.actions.ActionTask
import app.actions.CaptureAction
import app.actions.SelectedPhoto
import app.chat2.Session
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.compose.host.TestBackend
import app.compose.host.await as awaitMainLooper
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.time.Duration
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/** Robolectric's Os.rename does nothing; the app moves prepared files with it. */
@Implements(Os::class)
class RenamingOs {
    companion object {
        @JvmStatic
        @Implementation
        fun rename(oldPath: String, newPath: String) {
            // ATOMIC_MOVE does the move in a single step within one file system; across file
            // stores it throws instead of falling back to a copy.
            Files.move(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.ATOMIC_MOVE)
        }
    }
}

/** Photos, files and voice notes between two users on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RenamingOs::class])
class MediaSendTest {
    private lateinit var backend: TestBackend
    private lateinit var app: Application
    private lateinit var ayse: ChatViewModel
    private lateinit var bora: Session

    /** Serves picked files as a document provider does: type, display name and content. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Types and files are keyed by the URI's last path segment, which is the name picked()
         * registered; a name never registered gives a null type.
         */
        override fun getType(uri: Uri) = types[uri.lastPathSegment]
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files.getValue(uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * These maps live in the companion, so they are shared by all tests in the JVM;
             * picked() overwrites entries by name.
             */
            val files = HashMap<String, File>()
            val types = HashMap<String, String>()
        }
    }

    @Before
    fun setUp() {
        backend = TestBackend()
        app = backend.app
        // The authority has to match the one in picked()'s URIs, or the content resolver finds no
        // provider for them.
        Robolectric.setupContentProvider(PickedFiles::class.java, "app.welvitro.test.files")
        ayse = backend.viewModel()
        val ayseId = addUser("ayse")
        addUser("bora")
        bora = backend.login("bora")
        // The chat is opened from bora's session before ayse signs in, so her first conversation
        // list already holds it and conversations[0] is that chat.
        ayse.apiClient.openDirectConversation(bora.sessionId, ayseId, false)
        ayse.signIn("ayse", "sifre-ayse")
        await("sohbet") { ayse.conversations.isNotEmpty() }
        ayse.openConversation(ayse.conversations[0])
        await("soket") { ayse.connectedState.value }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Hands the shared await a reader for ayse's current error message along with the condition.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, { ayse.errorMessage.value }, done = done)

    private fun addUser(name: String): String = backend.addUser(name)

    private fun picked(name: String, type: String, file: File): Uri {
        PickedFiles.files[name] = file
        PickedFiles.types[name] = type
        return Uri.parse("content://app.welvitro.test.files/$name")
    }

    /** The photo dialog's send button (ActionTask kind 0) for [photo]. */
    private fun sendButton(photo: SelectedPhoto, preparedFile: File?, caption: String) = ActionTask(
        ayse, photo, mutableStateOf(false), mutableStateOf(false), mutableStateOf(caption),
        mutableStateOf(preparedFile), mutableStateOf<Any?>(photo), mutableStateOf(false),
    )

    /**
     * Reads the chat through bora's session straight from the backend, so the result reflects what
     * the server stored rather than any client's state.
     */
    private fun borasMessages() = ayse.apiClient.listMessages(bora.sessionId, ayse.conversations[0].id, null)

    /** Bora's own app with his chat with Ayşe open and its messages loaded. */
    private fun borasChat(): ChatViewModel {
        val borasApp = backend.viewModel()
        borasApp.signIn("bora", "sifre-bora")
        await("Bora'nın sohbeti") { borasApp.conversations.isNotEmpty() }
        borasApp.openConversation(borasApp.conversations[0])
        // Waiting for a non-empty list means the message ayse sent has already been loaded into
        // bora's app.
        await("mesaj") { borasApp.messages.isNotEmpty() }
        return borasApp
    }

    @Test
    fun aPhotoFromAFileIsUploadedAndShownToTheOtherUser() {
        val jpeg = File(app.cacheDir, "cam-1.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        val photo = SelectedPhoto(Uri.fromFile(jpeg), ayse.session!!.user.id, ayse.conversations[0].id, false)
        sendButton(photo, jpeg, "Tatil").invoke()
        await("gönderildi") { borasMessages().isNotEmpty() }
        val message = borasMessages().single()
        assertEquals("image", message.kind)
        // An image message's body is the upload URL and the caption joined by a newline;
        // destructuring throws if the split yields fewer than two parts.
        val (url, caption) = message.body!!.split("\n")
        assertEquals("Tatil", caption)
        // The media id is the URL's last path segment, and downloading it as bora must give back
        // exactly the bytes written.
        assertArrayEquals(jpeg.readBytes(), ayse.apiClient.downloadImage(bora.sessionId, url.substringAfterLast('/')))
    }

    @Test
    fun aFileIsSentAndDownloadedOnTheOtherSide() {
        val pdf = File(app.cacheDir, "rapor.pdf").apply { writeText("%PDF-1.4 rapor") }
        val uri = picked("rapor.pdf", "application/pdf", pdf)
        // The SelectedPhoto holds a content URI, empty user and conversation ids and no prepared
        // file, so the send path must read the document itself through PickedFiles.
        sendButton(SelectedPhoto(uri, "", "", false), null, "Rapor").invoke()
        await("gönderildi") { borasMessages().isNotEmpty() }
        // Bora opens the chat in his own app and taps to download.
        val borasApp = borasChat()
        val message = borasApp.messages.single()
        assertEquals("file", message.kind)
        borasApp.downloadMedia(message)
        // The download finishes asynchronously and shows up in downloadedMedia under the message
        // id.
        await("indirildi") { borasApp.downloadedMedia[message.id] != null }
        assertEquals("%PDF-1.4 rapor", borasApp.downloadedMedia.getValue(message.id).readText())
        borasApp.signalingClient?.pause()
    }

    @Test
    fun aFileOverTheUploadLimitIsRefusedWithItsMessage() {
        val big = File(app.cacheDir, "buyuk.zip")
        // setLength makes the file 52,428,801 bytes without writing its contents. That is one byte
        // over 50 × 1024 × 1024 = 52,428,800, so the size check must refuse it.
        RandomAccessFile(big, "rw").use { it.setLength(52_428_801L) }
        ayse.sendFile(picked("buyuk.zip", "application/zip", big), false, "", false)
        await("hata") { ayse.errorMessage.value != null }
        assertEquals("Medya en fazla 50 MB olabilir", ayse.errorMessage.value)
        // The refused file left no message on the server.
        assertTrue(borasMessages().isEmpty())
    }

    @Test
    fun aVoiceNoteIsSentWithItsAudioAndPlayedOnTheOtherSide() {
        // Robolectric's recorder writes no audio: these bytes stand for the finished clip.
        val clip = File(ImageUtils.getPendingMediaDir(app).apply { mkdirs() }, "voice-1.m4a").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // queuePendingMedia returns the pending capture's id or null, and the !! makes a null fail
        // the test right here.
        val id = ayse.queuePendingMedia(clip.absolutePath, "audio/mp4", "", false)!!
        assertTrue(ayse.handleCaptureResult(id))
        await("gönderildi") { borasMessages().isNotEmpty() }
        val borasApp = borasChat()
        val message = borasApp.messages.single()
        assertEquals("audio", message.kind)
        // Every clip the shadow player loads reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        borasApp.toggleVoicePlayback(message.id, message)
        await("çalıyor") { borasApp.getPlaybackState().phase == ErrorReason.Playing }
        assertEquals(1000, borasApp.getPlaybackState().durationMs)
        // Advancing the main looper 1500 ms, past the 1000 ms clip, lets the shadow player run to
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(ErrorReason.Completed, borasApp.getPlaybackState().phase)
        borasApp.signalingClient?.pause()
    }

    @Test
    fun anInterruptedCaptureIsSentOnlyOnceItsFileIsComplete() {
        // An empty file stands for a capture the camera never finished writing.
        val shot = File(ImageUtils.getPendingMediaDir(app).apply { mkdirs() }, "cam-2.jpg").apply { writeBytes(ByteArray(0)) }
        ayse.queuePendingMedia(shot.absolutePath, "image/jpeg", "", false)
        val notice = mutableStateOf<String?>("eski")
        CaptureAction(0, ayse, notice, false).invoke()
        // With the file still empty, the capture action does not send; it leaves the capture
        // pending and posts this status text.
        assertEquals("Kamera çekimi tamamlanmamış; bekleyen kaydı silip yeniden çek", ayse.statusMessage.value)
        // ImageIO writes a real 4 by 4 JPEG over the same path, so the second invoke finds a
        // complete, decodable image.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot)
        CaptureAction(0, ayse, notice, false).invoke()
        // The notice started out non-null, so its reset to null shows that the successful send
        // cleared it.
        assertEquals(null, notice.value)
        await("gönderildi") { borasMessages().isNotEmpty() }
        assertEquals("image", borasMessages().single().kind)
    }

    @Test
    fun aCameraShotThatIsNoImageIsNotSentAndWaitsWithRetriesPaused() {
        // A four-byte file that cannot be decoded as a whole image.
        val shot = File(ImageUtils.getPendingMediaDir(app).apply { mkdirs() }, "cam-3.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32)) }
        val id = ayse.queuePendingMedia(shot.absolutePath, "image/jpeg", "", false)!!
        assertTrue(ayse.handleCaptureResult(id))
        await("hata") { ayse.errorMessage.value != null }
        assertTrue(ayse.errorMessage.value!!.endsWith(" — kamera düğmesinden yeniden dene veya çekimi sil"))
        // Retries are switched off through the cap_retry_paused preference, while the capture
        // stays pending under the same id so the user can retry or delete it.
        assertTrue(ayse.prefs.getBoolean("cap_retry_paused", false))
        assertEquals(id, ayse.loadPendingCapture()?.id)
        assertTrue(borasMessages().isEmpty())
    }
}
