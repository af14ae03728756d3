package app.dispatch;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.x0_2;

import fetch.QueueOp;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.b0_2;
import com.google.firebase.messaging.m0_2;

import video.Camera;
import video.CaptureResultHolder;
import video.ConversationAction;
import video.StreamOwner;

import imaging.CallPollBlock;
import imaging.CaptureHandler;
import imaging.CaptureState;
import imaging.FrameInfo;
import imaging.ImageFrame;
import imaging.NoSenderKeyException;
import imaging.TimeoutConfig;

import audio.AudioSourceHolder;

import futures.ResultCompleter;
import futures.ResultListener;

import async.ListenableResult;

import lambdas.ListCloser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlinx.coroutines.Job;

import pipeline.CameraHandle;
import pipeline.CameraRepository;
import pipeline.ClickHandler;
import pipeline.ImageReaderListener;
import pipeline.ImageSource;
import pipeline.TagStore;

import storage.EventListener;

import preview.ActiveSession;

import lazy.CameraUploadBlock;

import common.SectionHeader;

import capture.DelayedAction;
import capture.SupervisorOwner;

import backend.BackendResponse;
import backend.TransportConfig;

import ids.FilterSpec;
import ids.InstanceIdHolder;
import ids.InstanceIdStore;

import support.CallbackAdapter;

import completers.FutureFactory;

import protocol.LogRequest;
import protocol.ResponseParser;

import diagnostics.LogUtil;

import logging.Image;

import registry.RegistryHolder;

import events.PersistedEvent;

import metrics.DroppedEventCount;
import metrics.EventReason;

import state.StateListener;
import uploads.StoreHolder;

import com.google.firebase.messaging.TaskDispatcher;
import scheduling.TimestampHandler;

import storage.EventStore;
import storage.EventStoreBase;
import storage.StoreSource;

import stills.ImageFailure;
import stills.ImageInfo;

import observers.Observer;

import functions.RegisteredFunction;
import functions.ValueConsumer;

import functional.EventCallback;

import transforms.Transformer;

import concurrent.Callback;
import concurrent.ImmediateFutures;

import encoding.EncodeException;

import config.ConfigHolder;

import json.EncodeConfig;
import json.JsonObjectWriter;

import collections.ListUtils;

/**
 * Each instance carries a kind and a target, and kind picks the branch of the shared interface
 * methods. The target must have the type that branch casts to, or the cast throws
 * ClassCastException.
 */
public final class MultiTaskDispatcher implements Continuation, OnCompleteListener, Callback, EventCallback, CallPollBlock, ResultListener, StateListener, ImageReaderListener, EventListener.Factory, Observer, Transformer {
    // Selects which behaviour the shared interface methods run for this instance.
    public final int kind;
    public final Object target;

    /**
     * Fixes kind 10 so runAndReport takes the stream-update branch with the click handler as
     * target.
     */
    public MultiTaskDispatcher(ConversationAction conversationAction, ClickHandler clickHandler) {
        this.kind = 10;
        this.target = clickHandler;
    }

    public MultiTaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public ListenableResult apply(Object value) {
        return (ListenableResult) ((ListCloser) this.target).invoke(value);
    }

    @Override
    public Object convert(Object value) {
        // Only kind 8 goes to the callback adapter. Every other kind treats the value as a Long
        // timestamp.
        switch (this.kind) {
            case 8:
                return (Void) ((CallbackAdapter) this.target).invoke(value);
            default:
                return ((TimestampHandler) this.target).handle((Long) value);
        }
    }

    @Override
    public void accept(Object value) {
        ((ValueConsumer) ((CameraUploadBlock) this.target).getValue()).invoke(value);
    }

    @Override
    public void onImageAvailable(ImageSource imageSource) {
        int kind = this.kind;
        Object target = this.target;
        int errorCode = 2;
        switch (kind) {
            case 15:
                CaptureHandler captureHandler = (CaptureHandler) target;
                // The count is bumped under the handler's lock, while processing runs outside it.
                synchronized (captureHandler.lock) {
                    captureHandler.imageCount++;
                }
                captureHandler.processImage(imageSource);
                return;
            default:
                SupervisorOwner supervisorOwner = (SupervisorOwner) target;
                try {
                    // acquireLatestImage can return null or throw IllegalStateException. Both
                    // become a failure with error code 2 for the pending request, and are dropped
                    // when no request is pending.
                    ImageFrame image = imageSource.acquireLatestImage();
                    LogUtil.isLoggable(3, "CaptureNode");
                    if (image != null) {
                        supervisorOwner.onImageReady(image);
                        return;
                    }
                    ImageInfo imageInfo = (ImageInfo) supervisorOwner.currentRequest;
                    if (imageInfo != null) {
                        supervisorOwner.onFailure(new ImageFailure(imageInfo.requestId, new TimeoutConfig(errorCode, "Failed to acquire latest image", null)));
                        return;
                    }
                    return;
                } catch (IllegalStateException e) {
                    ImageInfo imageInfo2 = (ImageInfo) supervisorOwner.currentRequest;
                    if (imageInfo2 != null) {
                        supervisorOwner.onFailure(new ImageFailure(imageInfo2.requestId, new TimeoutConfig(errorCode, "Failed to acquire latest image", e)));
                        return;
                    }
                    return;
                }
        }
    }

    @Override
    public Object getTarget(x0_2 owner) {
        return this.target;
    }

    @Override
    public void setFrameInfo(FrameInfo frameInfo) {
        ((CaptureResultHolder) this.target).frameInfo = frameInfo;
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 18:
                EventStore eventStore = (EventStore) ((EventStoreBase) this.target);
                int defaultCount = DroppedEventCount.defaultCount;
                b0_2 builder = new b0_2(15, false);
                builder.c = null;
                builder.d = new ArrayList<>();
                builder.e = null;
                builder.b = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = eventStore.getDatabase();
                // The read and setTransactionSuccessful share one transaction. endTransaction in
                // finally rolls back if the cursor callback throws.
                database.beginTransaction();
                try {
                    DroppedEventCount dropCount = (DroppedEventCount) EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new StreamOwner(eventStore, hashMap, builder, 4));
                    database.setTransactionSuccessful();
                    return dropCount;
                } finally {
                    database.endTransaction();
                }
            case 19:
                EventStore eventStore2 = (EventStore) ((StoreSource) this.target);
                // Events older than the configured age are removed. With the clock at 1,000,000 ms
                // and maxEventAge 600,000, rows with timestamp_ms below 400,000 go.
                long cutoff = eventStore2.clock.getTime() - eventStore2.config.maxEventAge;
                SQLiteDatabase cleanupDatabase = eventStore2.getDatabase();
                cleanupDatabase.beginTransaction();
                try {
                    String[] selectionArgs = {String.valueOf(cutoff)};
                    // Counting comes before the delete, in the same transaction and with the same
                    // argument, so the recorded drops match the deleted rows. Each transport gets
                    // its own MESSAGE_TOO_OLD count.
                    Cursor cursor = cleanupDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
                    try {
                        while (cursor.moveToNext()) {
                            eventStore2.recordLogEventDropped(cursor.getInt(0), EventReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        cursor.close();
                    }
                    // Returns the number of rows deleted.
                    int delete = cleanupDatabase.delete("events", "timestamp_ms < ?", selectionArgs);
                    cleanupDatabase.setTransactionSuccessful();
                    return delete;
                } finally {
                    cleanupDatabase.endTransaction();
                }
            case 20:
                EventStore eventStore3 = (EventStore) ((StoreHolder) this.target).store;
                SQLiteDatabase metricsDatabase = eventStore3.getDatabase();
                metricsDatabase.beginTransaction();
                try {
                    // Clearing the counts and stamping the upload time commit together. If either
                    // fails, both roll back, so counts are never cleared without the time being
                    // recorded.
                    metricsDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    metricsDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore3.clock.getTime()).execute();
                    metricsDatabase.setTransactionSuccessful();
                    return null;
                } finally {
                    metricsDatabase.endTransaction();
                }
            default:
                b0_2 logEventBuilder = (b0_2) this.target;
                // Every event matched by the query is handed back to the queue's schedule call.
                for (PersistedEvent event : (Iterable<PersistedEvent>) ((EventStore) ((StoreSource) logEventBuilder.c)).query(new FilterSpec(22))) {
                    ((QueueOp) logEventBuilder.d).schedule(event, 1, false);
                }
                return null;
        }
    }

    public void registerTransport() {
        RegisteredFunction registeredFunction = (RegisteredFunction) this.target;
        // The read and the reassignment of entries happen under one lock, so concurrent
        // registrations don't overwrite each other.
        synchronized (RegistryHolder.lock) {
            RegistryHolder.entries = ListUtils.plus((List) RegistryHolder.entries, registeredFunction);
        }
    }

    @Override
    public Object runAndReport(ResultCompleter resultCompleter) {
        switch (this.kind) {
            case 10:
                ClickHandler clickHandler = (ClickHandler) this.target;
                // The same hash goes into the tag and the returned description. In the description
                // it is printed as hex, so hash 255 reads "[0xff]".
                Integer completerHash = Integer.valueOf(resultCompleter.hashCode());
                ((TagStore) clickHandler.session.tagStore).tags.put("androidx.camera.video.VideoCapture.streamUpdate", completerHash);
                // The flag is shared by the camera callback and the completion listener built
                // below.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                Camera camera = new Camera(atomicBoolean, resultCompleter, clickHandler);
                resultCompleter.addListener(new com.google.firebase.messaging.g_2(atomicBoolean, clickHandler, camera, 2), SectionHeader.listenerExecutor());
                clickHandler.session.addCallback(camera);
                return String.format("%s[0x%x]", new Object[]{"androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(resultCompleter.hashCode())});
            case 14:
                NoSenderKeyException noSenderKeyException = (NoSenderKeyException) this.target;
                // Shutdown order: cancel pending work, reset the capture state under its own lock,
                // then deinitialise the repository.
                noSenderKeyException.pendingWork.cancel();
                if (noSenderKeyException.stateHolder.isInitialized()) {
                    CaptureState captureState = (CaptureState) noSenderKeyException.stateHolder.getValue();
                    synchronized (captureState.lock) {
                        captureState.detector.disable();
                        captureState.listeners.clear();
                        captureState.lastValue = -1;
                    }
                }
                CameraRepository repository = noSenderKeyException.cameraRepository;
                ListenableResult deinitFuture;
                synchronized (repository.lock) {
                    // With no cameras, any existing deinit future is reused, or an already
                    // completed one is used.
                    if (repository.cameras.isEmpty()) {
                        deinitFuture = repository.deinitFuture;
                        if (deinitFuture == null) {
                            deinitFuture = ImmediateFutures.COMPLETED;
                        }
                    } else {
                        deinitFuture = repository.deinitFuture;
                        if (deinitFuture == null) {
                            // Created at most once per repository. Kind 25 only stores the
                            // completer, so this future stays pending until that completer is
                            // completed.
                            deinitFuture = FutureFactory.create(new MultiTaskDispatcher(repository, 25));
                            repository.deinitFuture = deinitFuture;
                        }
                        // Handles are moved to releasingCameras before release starts. The map is
                        // cleared only after every release listener is attached.
                        repository.releasingCameras.addAll(repository.cameras.values());
                        for (CameraHandle cameraHandle : (Collection<CameraHandle>) repository.cameras.values()) {
                            cameraHandle.release().addListener(new TaskDispatcher(14, repository, cameraHandle), SectionHeader.listenerExecutor());
                        }
                        repository.cameras.clear();
                    }
                }
                // The caller's completer is settled only after the deinit future finishes, on the
                // shutdown executor.
                deinitFuture.addListener(new DelayedAction(11, noSenderKeyException, resultCompleter), noSenderKeyException.executor);
                return "CameraX shutdownInternal";
            case 16:
                AudioSourceHolder audioSourceHolder = (AudioSourceHolder) this.target;
                audioSourceHolder.executor.execute(new DelayedAction(16, audioSourceHolder, resultCompleter));
                return "AudioSource-release";
            case 25:
                CameraRepository cameraRepository = (CameraRepository) this.target;
                synchronized (cameraRepository.lock) {
                    cameraRepository.deinitCompleter = resultCompleter;
                }
                return "CameraRepository-deinit";
            case 26:
                QueueOp queueOp = (QueueOp) this.target;
                // Work runs on the background executor. The uptime suffix tells apart descriptions
                // of the same op.
                SectionHeader.backgroundExecutor().execute(new TaskDispatcher(18, queueOp, resultCompleter));
                return queueOp + " [fetch@" + SystemClock.uptimeMillis() + "]";
            case 27:
                ((ActiveSession) this.target).nextFrameCompleter.set(resultCompleter);
                return "textureViewImpl_waitForNextFrame";
            default:
                ((Job) this.target).invokeOnCompletion(new ListCloser(resultCompleter, 16));
                return "Job.asListenableFuture";
        }
    }

    public BackendResponse sendRequest(QueueOp queueOp) throws IOException {
        TransportConfig transportConfig = (TransportConfig) this.target;
        URL url = (URL) queueOp.url;
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30 s, while the read timeout comes from the config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so 301, 302 and 307 reach the caller with their Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        String method = "POST";
        httpURLConnection.setRequestMethod(method);
        String userAgentHeader = "User-Agent";
        String contentEncodingHeader = "Content-Encoding";
        httpURLConnection.setRequestProperty(userAgentHeader, String.format("datatransport/%s android/", new Object[]{"3.1.9"}));
        // The body is written through GZIPOutputStream below, matching this header.
        httpURLConnection.setRequestProperty(contentEncodingHeader, "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) queueOp.apiKey;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // These nested blocks close the gzip stream, which writes its trailer, before the
        // connection stream. A close failure is added as suppressed to the original error.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    ConfigHolder configHolder = transportConfig.encoderHolder;
                    LogRequest logRequest = (LogRequest) queueOp.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    EncodeConfig encodeConfig = (EncodeConfig) configHolder.config;
                    JsonObjectWriter jsonWriter = new JsonObjectWriter(bufferedWriter, encodeConfig.encoders, encodeConfig.valueEncoders, encodeConfig.defaultEncoder, encodeConfig.ignoreNulls);
                    jsonWriter.write(logRequest);
                    jsonWriter.finish();
                    jsonWriter.writer.flush();
                } catch (Throwable writeFailure) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable closeFailure) {
                        writeFailure.addSuppressed(closeFailure);
                    }
                    throw writeFailure;
                }
                gZIPOutputStream.close();
            } catch (Throwable streamFailure) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeFailure) {
                        streamFailure.addSuppressed(closeFailure);
                    }
                }
                throw streamFailure;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            Image.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new BackendResponse(500, null, 0L);
        } catch (EncodeException | IOException encodeError) {
            Image.error(encodeError, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new BackendResponse(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)});
        }
        Image.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Image.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField(contentEncodingHeader));
        // Only the three listed redirect codes skip to the Location branch. Any other non-200 code
        // returns with zero wait.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            BackendResponse backendResponse;
            if (responseCode == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    InputStream responseStream;
                    // The body is decompressed only when the server declares gzip.
                    if ("gzip".equals(httpURLConnection.getHeaderField(contentEncodingHeader))) {
                        responseStream = new GZIPInputStream(inputStream);
                    } else {
                        responseStream = inputStream;
                    }
                    try {
                        // Only a 200 response carries a parsed wait time.
                        long waitMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
                        backendResponse = new BackendResponse(responseCode, null, waitMillis);
                    } catch (Throwable readFailure) {
                        if (responseStream != null) {
                            try {
                                responseStream.close();
                            } catch (Throwable closeFailure) {
                                readFailure.addSuppressed(closeFailure);
                            }
                        }
                        throw readFailure;
                    }
                    if (responseStream != null) {
                        responseStream.close();
                    }
                } catch (Throwable responseFailure) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeFailure) {
                            responseFailure.addSuppressed(closeFailure);
                        }
                    }
                    throw responseFailure;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } else {
                backendResponse = new BackendResponse(responseCode, null, 0L);
            }
            return backendResponse;
        }
        // A redirect with no Location header makes new URL throw MalformedURLException.
        String headerField = httpURLConnection.getHeaderField("Location");
        return new BackendResponse(responseCode, new URL(headerField), 0L);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        Object subject = this.target;
        switch (this.kind) {
            case 4:
                com.google.firebase.messaging.k0_2.b((Intent) subject);
                return;
            case 5:
                ((m0_2) subject).b.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) subject).cancel(false);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws Exception {
        int kind = this.kind;
        Object subject = this.target;
        switch (kind) {
            case 2:
                x0_2 fidRetry = (x0_2) subject;
                if (!task.isSuccessful()) {
                    Throwable exception = task.getException();
                    // Only a failure whose message contains the marker triggers the retry. The
                    // data file is deleted first, and the task from B() replaces the failed one
                    // without being checked again here.
                    if (exception != null && !TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("FID_ALREADY_USED:")) {
                        Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                        ((InstanceIdStore) (InstanceIdHolder) fidRetry.c).persistence.getDataFile().delete();
                        task = fidRetry.B();
                    }
                }
                return task;
            default:
                // getResult rethrows the task's IOException when the task failed with one.
                Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
                if (bundle != null) {
                    // Checked in order: registration_id, unregistered, then error.
                    String string = bundle.getString("registration_id");
                    if (string != null) {
                        return string;
                    }
                    string = bundle.getString("unregistered");
                    if (string != null) {
                        return string;
                    }
                    String error = bundle.getString("error");
                    // "RST" becomes INSTANCE_ID_RESET, and any other error text is thrown as is. A
                    // bundle with none of these keys, or no bundle at all, gives
                    // SERVICE_NOT_AVAILABLE.
                    if (!"RST".equals(error)) {
                        if (error != null) {
                            throw new IOException(error);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    throw new IOException("INSTANCE_ID_RESET");
                }
                throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}
