/*
 * Coroutine helpers for a chat and media host: they turn a system setting and Compose snapshot
 * reads into flow emissions, load a preview bitmap, restore a session, route camera requests, and
 * upload or send stickers, GIFs and items. Work runs in the calling coroutine, and results reach
 * the UI through action objects run via withContext(Dispatchers.Main) or viewModel.runOnMain.
 * Cleanup of bitmaps and temp files sits in finally blocks, and each catch rethrows
 * CancellationException before the general Exception handler. enqueueRequest and
 * drainPendingRequests share queue.pending, which both touch under queue.mutex.
 */
package app.compose.host

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.database.ContentObserver as AnimatorScaleObserver
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.snapshots.Snapshot
import app.chat2.ApiClient
import app.chat2.Session as AuthSession
import app.chat2.Conversation
import app.chat2.GifHit as GifItem
import app.chat2.SessionLock
import app.chat2.SessionEpochOwner as SessionScope
import callbacks.CallbackAction
import camera.Request
import camera.RequestProcessor
import camera.RequestQueue
import app.media2.ImageUtils
import app.media2.ChatViewModel
import chat.GifSendAction
import chat.ItemSendAction
import chat.PackCallback
import chat.SendCallback
import app.media2.ViewModelAction
import chat.ViewModelErrorAction
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.DebugLog
import preview.BitmapResultAction
import androidx.compose.runtime.MutableState as ViewState
import tasks.CountResultAction
import tasks.LoadErrorAction
import tasks.RequestCompletionHandler
import tasks.StateResetAction
import tasks.StickerSendAction

/**
 * Declares no fields, so every function gets all of its state through its parameters.
 */
object MediaTask {

    /** Emits the current animator duration scale every time the observed setting changes. */
    suspend fun emitAnimatorDurationScale(
        collector: FlowCollector<Float>,
        resolver: ContentResolver,
        uri: Uri,
        observer: AnimatorScaleObserver,
        changes: Channel<*>,
        context: Context
    ) {
        // The observer is registered before the loop and notifyForDescendants is false, so only
        // changes to this exact uri are reported; nothing is emitted until the first element
        // arrives on changes.
        resolver.registerContentObserver(uri, false, observer)
        try {
            // Each element only triggers a fresh read, and its value is ignored; if the setting is
            // absent, 1.0f is emitted.
            for (ignored in changes) {
                collector.emit(
                    Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1.0f)
                )
            }
        } finally {
            // Runs when the collector is cancelled or the channel is closed, so the observer does
            // not stay registered after collection ends.
            resolver.unregisterContentObserver(observer)
        }
    }

    /** Decodes the image at [uri] and hands the bitmap over on the main thread. */
    suspend fun loadPreviewBitmap(
        context: Context,
        uri: Uri,
        bitmapState: ViewState<Any?>,
        viewModel: ChatViewModel,
        loadingState: ViewState<Any?>
    ) {
        // Shared with the result action, which may take ownership of the bitmap.
        val bitmapRef = Ref.ObjectRef<Bitmap?>()
        try {
            // Large images are loaded with a 2048 limit; any failure here skips the Main hand-off
            // and goes to LoadErrorAction.
            val bitmap = ImageUtils.loadCropSource(context, uri, 2048)
            bitmapRef.element = bitmap
            withContext(
                Dispatchers.Main,
                BitmapResultAction(bitmap, bitmapRef, bitmapState, null, 8) as suspend CoroutineScope.() -> Unit
            )
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not reported to the view model as a load error.
            throw e
        } catch (e: Exception) {
            withContext(
                Dispatchers.Main,
                LoadErrorAction(viewModel, e, null, 0) as suspend CoroutineScope.() -> Unit
            )
        } finally {
            // Recycles only a bitmap still held in bitmapRef, so a result action that clears the
            // reference keeps its bitmap alive.
            val bitmap = bitmapRef.element
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            // NonCancellable lets the loading state be reset on Main even when this coroutine was
            // cancelled.
            withContext(
                NonCancellable + Dispatchers.Main,
                StateResetAction(loadingState, null, 0) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * Emits the value of [block] and re-emits it whenever a snapshot change touches
     * one of the state objects it read.
     */
    suspend fun <T> emitSnapshotChanges(collector: FlowCollector<T>, block: () -> T): Nothing {
        // Collects every state object read by block; it is cleared before each re-read so stale
        // dependencies stop triggering work.
        val readSet = MutableScatterSet<Any>()
        val readObserver: (Any) -> Unit = { readSet.add(it) }
        // UNLIMITED capacity means trySend from the apply observer never fails for lack of space,
        // so no change set is dropped.
        val appliedChanges = Channel<Set<Any>>(Channel.UNLIMITED)
        val unregisterApplyObserver = Snapshot.registerApplyObserver { changed, _ ->
            appliedChanges.trySend(changed)
        }
        try {
            // A read-only snapshot with readObserver records which state objects block touches
            // while computing the value.
            var lastValue = Snapshot.takeSnapshot(readObserver).run {
                try {
                    enter(block)
                } finally {
                    dispose()
                }
            }
            collector.emit(lastValue)
            while (true) {
                var found = false
                // Suspends until at least one change set arrives, then the inner loop folds in all
                // queued sets so that a burst of applies causes at most one re-read.
                var changedObjects = appliedChanges.receive()
                // Drain all pending change sets before re-reading the block.
                while (true) {
                    found = found || readSet.any { it in changedObjects }
                    // tryReceive fails once the channel is empty, and getOrNull turns that into
                    // null, which ends the drain.
                    changedObjects = appliedChanges.tryReceive().getOrNull() ?: break
                }
                if (found) {
                    readSet.clear()
                    val newValue = Snapshot.takeSnapshot(readObserver).run {
                        try {
                            enter(block)
                        } finally {
                            dispose()
                        }
                    }
                    // Equal results are suppressed, so a change to a read object that leaves the
                    // value the same emits nothing.
                    if (newValue != lastValue) {
                        collector.emit(newValue)
                        lastValue = newValue
                    }
                }
            }
        } finally {
            // The loop never returns normally, so this runs on cancellation and removes the global
            // apply observer.
            unregisterApplyObserver.dispose()
        }
    }

    /** Returns the stored session for [token] if it still belongs to [userId]. */
    suspend fun restoreSession(userId: String, token: String, baseUrl: String): AuthSession? =
        SessionLock.mutex.withLock {
            // A blank userId or token returns null without any network call; the fetch and compare
            // run under SessionLock.mutex, so concurrent restores do not overlap.
            if (!userId.isBlank() && !token.isBlank()) {
                val session = ApiClient(baseUrl).fetchSession(token)
                // A session whose user id differs from userId is discarded and null is returned.
                if (session.user.id == userId) {
                    return@withLock session
                }
            }
            null
        }

    /** Submits [request] to the current processor, or queues it until one is ready. */
    suspend fun enqueueRequest(queue: RequestQueue, processor: RequestProcessor?, request: Request) {
        var enqueue = true
        val current = queue.processor
        // Submits directly only when a processor exists and differs from the one passed in; a null
        // current processor, or one equal to processor, sends the request to the pending queue
        // instead.
        if (current != null && processor != current) {
            val job: Job = RequestQueue.submit(queue, request, current)
            job.invokeOnCompletion(RequestCompletionHandler(queue, job, request, current, 3))
            enqueue = false
        }
        if (!enqueue) {
            return
        }
        // Pending requests are added under the same mutex that drainPendingRequests holds while
        // polling.
        queue.mutex.withLock {
            queue.pending.add(request)
        }
        if (DebugLog.isLoggable(3, "CXCP")) {
            Objects.toString(request)
        }
    }

    /** Submits all queued requests once the current processor is ready. */
    suspend fun drainPendingRequests(queue: RequestQueue) {
        val processor = queue.processor ?: return
        // If the processor never becomes ready, the pending requests stay queued for a later
        // drain.
        if (!processor.awaitReady()) {
            return
        }
        queue.mutex.withLock {
            while (!queue.pending.isEmpty()) {
                // A null poll restarts the loop, which exits once isEmpty reports no more
                // requests.
                val request = queue.pending.poll() ?: continue
                val job: Job = RequestQueue.submit(queue, request, processor)
                job.invokeOnCompletion(RequestCompletionHandler(queue, job, request, processor, 3))
            }
        }
    }

    /**
     * Uploads each image read from uriParts, creates a sticker pack named packName from the upload
     * results, then reports success or the error through runOnMain.
     */
    suspend fun packImages(
        session: SessionScope,
        uriParts: List<Uri>,
        viewModel: ChatViewModel,
        auth: AuthSession,
        packName: String,
        callback: PackCallback
    ) {
        val token = auth.sessionId
        // Tracks every cache file written so that the outer finally deletes them all, on success
        // as well as on failure.
        val dataList = ArrayList<File>()
        try {
            try {
                // Only the first 60 images go into the pack.
                val fileList = uriParts.take(60).map { eachUri ->
                    val rawBytes = viewModel.context.contentResolver.openInputStream(eachUri)?.use { inputStream ->
                        val baos = ByteArrayOutputStream()
                        val buf = ByteArray(8192)
                        while (true) {
                            val bytesRead = inputStream.read(buf)
                            if (bytesRead < 0) {
                                break
                            }
                            baos.write(buf, 0, bytesRead)
                            // The size is checked after each chunk of up to 8192 bytes, so reading
                            // stops on the first chunk that takes the total past 524288 bytes; a
                            // file of exactly 524288 bytes is accepted.
                            if (baos.size() > 512 * 1024) {
                                throw IllegalArgumentException("Her çıkartma en fazla 512 KB olabilir")
                            }
                        }
                        baos.toByteArray()
                    } ?: throw IllegalStateException("Görsel okunamadı")
                    // The detected mime type is sent with the upload, and the extension names the
                    // cache file.
                    val (mime, ext) = viewModel.detectImageType(rawBytes)
                    val file = File(viewModel.context.cacheDir, "pack-${UUID.randomUUID()}.$ext")
                    file.writeBytes(rawBytes)
                    dataList.add(file)
                    // Only the first value of the upload result pair is kept, and the list of
                    // these values is passed to createStickerPack.
                    viewModel.api.uploadMedia(file, token, mime, false).first
                }
                viewModel.api.createStickerPack(token, packName, ArrayList(fileList))
                viewModel.runOnMain(session, CallbackAction(callback, 24))
            } catch (e: CancellationException) {
                // Any other failure, including the size-limit or unreadable-image exceptions
                // thrown above, is reported through ViewModelErrorAction instead of propagating.
                throw e
            } catch (e: Exception) {
                viewModel.runOnMain(session, ViewModelErrorAction(viewModel, e, 14))
            }
        } finally {
            dataList.forEach { it.delete() }
        }
    }

    /** Sends [items] one by one while the session stays active, then reports how many were sent. */
    suspend fun sendItems(
        session: SessionScope,
        items: List<String>,
        viewModel: ChatViewModel,
        conversation: Conversation,
        callback: SendCallback
    ) {
        // Counts only the items handed to ItemSendAction, so the callback learns how many went out
        // before any break.
        val sentCount = Ref.IntRef()
        for (item in items) {
            // Checked before each item, so if the connection changes mid-list the remaining items
            // are skipped; if it fails on the first check, the count is 0.
            if (!viewModel.isCurrentConnection(session)) {
                break
            }
            viewModel.runOnMain(session, ItemSendAction(viewModel, item, conversation))
            sentCount.element++
            delay(180L)
        }
        viewModel.runOnMain(session, CountResultAction(viewModel, sentCount, callback, 13))
    }

    /**
     * Downloads the GIF, writes it to a temp file in the pending-media directory, and passes it to
     * GifSendAction on main; on failure it runs ViewModelAction and removes the file.
     */
    suspend fun saveGifFile(
        viewModel: ChatViewModel,
        auth: AuthSession,
        gif: GifItem,
        session: SessionScope,
        chatId: String
    ) {
        // Holds the temp file only while this function is responsible for deleting it.
        var file: File? = null
        try {
            try {
                val gifContent = viewModel.api.downloadGif(auth.sessionId, gif.url)
                val gifFile = ImageUtils.createTempFile(ImageUtils.getPendingMediaDir(viewModel.context), "gif", "gif")
                file = gifFile
                gifFile.writeBytes(gifContent)
                val handedOff = Ref.BooleanRef()
                // handedOff is read right after runOnMain returns, and its value decides who
                // deletes gifFile.
                viewModel.runOnMain(session, GifSendAction(viewModel, chatId, handedOff, gifFile, 0))
                // A file taken over by the send action must not be deleted here.
                if (handedOff.element) {
                    file = null
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Covers download, file creation and write failures alike, and the finally still
                // deletes any file that was created.
                viewModel.runOnMain(session, ViewModelAction(viewModel, 10))
            }
        } finally {
            if (file != null) {
                viewModel.deleteTempFile(file)
            }
        }
    }

    /**
     * Same flow as saveGifFile, except that the downloaded image's detected type gives the file
     * extension and the mime type passed to StickerSendAction.
     */
    suspend fun saveStickerFile(
        viewModel: ChatViewModel,
        auth: AuthSession,
        stickerId: String,
        session: SessionScope,
        chatId: String
    ) {
        var file: File? = null
        try {
            try {
                val stickerContent = viewModel.api.downloadImage(auth.sessionId, stickerId)
                val (mime, ext) = viewModel.detectImageType(stickerContent)
                val stickerFile = ImageUtils.createTempFile(ImageUtils.getPendingMediaDir(viewModel.context), "sticker", ext)
                file = stickerFile
                stickerFile.writeBytes(stickerContent)
                val handedOff = Ref.BooleanRef()
                viewModel.runOnMain(
                    session,
                    StickerSendAction(viewModel, chatId, handedOff, stickerFile, mime, 4)
                )
                // A file taken over by the send action must not be deleted here.
                if (handedOff.element) {
                    file = null
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Cancellation is rethrown above, so only real failures reach this error action.
                viewModel.runOnMain(session, ViewModelAction(viewModel, 12))
            }
        } finally {
            // Skipped once the send action has taken the file or when the download failed before
            // any file existed.
            if (file != null) {
                viewModel.deleteTempFile(file)
            }
        }
    }
}
