/*
 * Combines several jobs behind eight untyped fields, and each method casts those fields to the
 * type it needs. The jobs are CameraX camera lookup, binding and unbinding; a capture-error
 * handler; a session starter; a Provider that builds a JavaAudioDeviceModule; and loading or
 * creating a keyset stored as a hex string in SharedPreferences. The camera path expects configure
 * to set cameraSystem and keysetHandle, with context as a lock, cache as a HashMap and
 * boundUseCases as a HashSet, which is what the kind-2 constructor supplies. bindToLifecycle
 * records each owner-camera key in boundUseCases, and unbindAll passes that set to the repository.
 * A field holding the wrong type fails with ClassCastException at the cast.
 */
package app.coroutines

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import android.os.Trace
import android.preference.PreferenceManager
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import audiodispatch.AudioBufferCallbackDispatcher
import audiodispatch.AudioRecordSamplesDispatcher
import audiodispatch.CommunicationWorkaround
import audiosetup.Initializer
import audiosetup.JustReferenceFactory
import audiosetup.ModuleCloser
import camera.CameraFilter
import camera.CameraOptions
import camera.CameraSelector
import camera.CameraX
import camera.CaptureException
import camera.CompositionSettings
import camera.UseCase
import camera.UseCaseGroup
import camera2.Camera2Camera
import camera2.CameraFactory
import cameraadapter.CameraUseCaseAdapter
import cameraimpl.AdapterCameraInfo
import cameraimpl.CameraConfig
import cameraimpl.CameraConfigs
import cameraimpl.CameraInternal
import cameraimpl.ConfigProviderStore
import cameraimpl.StateListener
import cameraimpl.StateReplay
import cameraimpl.UseCaseConfigFactory
import camerakeys.CameraKeys
import cameralifecycle.LifecycleCamera
import cameralifecycle.LifecycleCameraKey
import cameralifecycle.LifecycleCameraRepository
import capturecallbacks.CaptureCallbackHelper
import closeables.CloseableManager
import common.KeysetIo
import common.LoadedResource
import common.SessionSettings
import executors.CameraExecutors
import functions.Callback
import inject.InstanceFactory
import inject.Provider
import providers.DispatchingReferenceFactory
import session.SessionReporter
import session.SessionStore
import state.InitializationState
import surfaces.SurfaceSupport
import tracing.TraceHelper
import androidx.compose.runtime.MutableState as MutableValue

import com.google.android.gms.internal.firebase_auth_api.je_2
import com.google.android.gms.internal.firebase_auth_api.m8_2
import com.google.android.gms.internal.firebase_auth_api.pe
import com.google.android.gms.internal.firebase_auth_api.qe
import com.google.android.gms.internal.firebase_auth_api.t7_2
import com.google.android.gms.internal.firebase_auth_api.x7_2
import com.google.android.gms.internal.firebase_auth_api.y7_2

import java.io.ByteArrayInputStream
import java.io.CharConversionException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStoreException
import java.security.ProviderException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

import livekit.org.webrtc.Logging
import livekit.org.webrtc.audio.JavaAudioDeviceModule

// Holds eight loosely typed slots; what each slot contains depends on the constructor and the methods used.
class CameraController : Provider {
    /**
     * Serves as the lock for the camera cache and configure, as an AtomicBoolean gate in
     * onCaptureError, as the Android Context for keyset storage, or as an Initializer in get().
     */
    @JvmField
    var context: Any? = null
    /**
     * Holds the preference key of the stored keyset in loadKeyset, a SessionRepository in
     * startSession, or an Initializer in get().
     */
    @JvmField
    var keysetName: Any? = null
    /**
     * Holds the SharedPreferences file name in the keyset methods, where null selects the default
     * preferences; elsewhere it is a MutableState, a session tracker or the audio-attributes
     * factory. The kind-2 constructor sets it to InitializationState.initial.
     */
    @JvmField
    var prefsName: Any? = null
    /**
     * Holds the CameraX instance for the camera methods and the master-key alias for the keyset
     * methods. When the alias is null, loadKeyset never loads a master key.
     */
    @JvmField
    var cameraSystem: Any? = null
    /**
     * Holds the LifecycleCameraRepository for binding, or the master key set by loadMasterKey and
     * decryptKeyset. When the master key is null, loadKeyset writes the keyset in plain form.
     */
    @JvmField
    var masterKey: Any? = null
    /**
     * Holds the application Context after configure. In loadKeyset it is the keyset manager, which
     * must exist when no keyset is stored yet.
     */
    @JvmField
    var keysetHandle: Any? = null
    /**
     * Maps camera keys to AdapterCameraInfo and is guarded by context. In loadKeyset it is a
     * template from which keysetHandle is built when keysetHandle is null.
     */
    @JvmField
    var cache: Any? = null
    /**
     * Collects the LifecycleCameraKey values added by bindToLifecycle, which unbindAll passes to
     * unbind. loadKeyset instead stores the resulting keyset handle here.
     */
    @JvmField
    var boundUseCases: Any? = null

    /**
     * Stores all eight slots exactly as given, with no checks or copies.
     */
    constructor(
        context: Any?,
        keysetName: Any?,
        prefsName: Any?,
        cameraSystem: Any?,
        masterKey: Any?,
        keysetHandle: Any?,
        cache: Any?,
        boundUseCases: Any?
    ) {
        this.context = context
        this.keysetName = keysetName
        this.prefsName = prefsName
        this.cameraSystem = cameraSystem
        this.masterKey = masterKey
        this.keysetHandle = keysetHandle
        this.cache = cache
        this.boundUseCases = boundUseCases
    }

    /**
     * Kind 2 prepares the camera role with a fresh lock object, the initial state, and an empty
     * cache and binding set. Any other kind nulls seven slots and leaves boundUseCases null, so
     * getCameraInfo and configure then throw on context!!.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> {
                context = Any()
                prefsName = InitializationState.initial
                cache = HashMap<Any?, Any?>()
                boundUseCases = HashSet<Any?>()
            }
            else -> {
                context = null
                keysetName = null
                prefsName = null
                cameraSystem = null
                masterKey = null
                keysetHandle = null
                cache = null
            }
        }
    }

    /**
     * Leaves every slot null; the fields must be assigned directly before any method uses them.
     */
    constructor() {

    }

    /**
     * Selects the camera from CameraX's repository, resolves its config and returns one
     * AdapterCameraInfo per camera id and config id, creating it on first request. For example,
     * two calls for the same camera with the default config build equal keys and return the same
     * instance.
     */
    fun getCameraInfo(selector: CameraSelector): AdapterCameraInfo {
        // The section is closed in the finally block, so it still ends when selection or a cast
        // throws.
        TraceHelper.beginSection("CX:getCameraInfo")
        try {
            val cameraX = (cameraSystem as CameraX?)!!
            val cameraInfo = selector.select(cameraX.cameraRepository.getCameras()).getCameraInfoInternal()
            val config = resolveCameraConfig(this, selector)
            val cameraId = cameraInfo.getCameraId()
            val key = CameraKeys.forCameraId(cameraId, null, config.configId)
            // Lookup and insert share one lock, so two threads cannot each create and store a
            // different object for the same key.
            val info = synchronized(context!!) {
                var value = (cache as HashMap<Any?, Any?>).get(key)
                if (value == null) {
                    value = AdapterCameraInfo(cameraInfo, config)
                    (cache as HashMap<Any?, Any?>).put(key, value)
                }
                value
            }
            return info as AdapterCameraInfo
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Stores CameraX and the app Context under the context lock. If CameraX has a state source,
     * registers a StateListener and hands a StateReplay to the same main-thread executor, so both
     * run through that executor rather than on the caller.
     */
    fun configure(cameraX: CameraX?, appContext: Context?) {
        synchronized(context!!) {
            cameraSystem = cameraX
            keysetHandle = appContext
            if (cameraX != null) {
                val stateSource = cameraX.stateSource
                if (stateSource != null) {
                    val executor = CameraExecutors.mainThreadExecutor()
                    val listener = StateListener(this, executor)
                    stateSource.listeners.add(listener)
                    executor.execute(StateReplay(stateSource, this))
                }
            }
        }
    }

    /**
     * Returns at once unless the AtomicBoolean in context is true. Otherwise it sets the prefsName
     * state to false and dispatches the callbacks through CaptureCallbackHelper with false. It
     * then writes the error message to the boundUseCases state and passes the message to the cache
     * callback.
     */
    fun onCaptureError(error: CaptureException) {
        if (!(context as AtomicBoolean).get()) return
        (prefsName as MutableValue<Any?>).value = false
        CaptureCallbackHelper.consumeAndDispatch(
            cameraSystem as AtomicReference<*>,
            masterKey as Callback,
            keysetHandle as Callback,
            false
        )
        val callback = cache as Callback
        val state = boundUseCases as MutableValue<Any?>
        // A null exception message falls back to a fixed user-facing text, so neither the state
        // nor the callback ever receives null.
        val message = error.message ?: "Fotoğraf çekilemedi"
        state.value = message
        callback.invoke(message)
    }

    /**
     * Gets the named resource from the repository cache or loads it on the repository's IO
     * dispatcher. It builds SessionParams from the arguments and slot fields, then returns the
     * result of SessionTask run inside supervisorScope, so a failing child coroutine of the task
     * does not cancel its siblings.
     */
    suspend fun startSession(
        name: String,
        index: Int,
        durationMillis: Long,
        listener: SessionListener,
        options: SessionOptions
    ): Any? {
        val repository = keysetName as SessionRepository
        val resources = repository.cache
        // A cached resource is used directly; otherwise it is loaded on the repository's dispatcher.
        val cached = synchronized(resources) {
            // Only the read runs under the cache lock, so a slow load does not block other
            // readers; two concurrent misses for one name can both load it.
            repository.cache.get(name) as LoadedResource?
        }
        val resource = (cached ?: withContext(
            repository.dispatchers.io,
            LoadResourceTask(repository, name, null, 3) as suspend CoroutineScope.() -> Any?
        )) as LoadedResource
        // The two halves of the SessionSettings pair become the last two SessionParams arguments.
        val settings = keysetHandle as SessionSettings
        val params = SessionParams(
            name,
            resource,
            index,
            durationMillis,
            masterKey as SessionStore,
            prefsName as SessionTracker,
            listener,
            cameraSystem as SessionMonitor,
            cache as SessionReporter,
            options,
            settings.first,
            settings.second
        )
        return supervisorScope(SessionTask(this, name, params, null) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Runs both Initializers before fetching any dependency, then gathers the audio attributes,
     * Context, CloseableManager, communication workaround and the two dispatchers from the slot
     * providers. It configures a JavaAudioDeviceModule builder, builds the module and registers a
     * ModuleCloser for it with the manager before returning it.
     */
    override fun get(): Any {

        (this.context as Initializer).get()

        (this.keysetName as Initializer).get()

        val attributes = (this.prefsName as DispatchingReferenceFactory).get() as AudioAttributes

        val appContext = (this.cameraSystem as InstanceFactory).instance as Context

        val closeableManager = (this.masterKey as Provider).get() as CloseableManager

        val communicationWorkaround = (keysetHandle as Provider).get() as CommunicationWorkaround

        val audioRecordSamplesDispatcher = (cache as Provider).get() as AudioRecordSamplesDispatcher

        val audioBufferCallbackDispatcher = (boundUseCases as Provider).get() as AudioBufferCallbackDispatcher

        val recordCallback = JustReferenceFactory(7)

        val trackCallback = JustReferenceFactory(9)

        val stateCallback = JustReferenceFactory(8)

        val workaroundCallback = DispatchingReferenceFactory(communicationWorkaround, 14)

        val sdkInt: Int = Build.VERSION.SDK_INT

        // Hardware echo cancellation and noise suppression are requested only on API 29 (Q) and
        // above; below that, both decisions stay false without any device check.
        val hardwareEffectsWanted: Boolean = sdkInt >= Build.VERSION_CODES.Q

        val javaAudioDeviceModuleBuilder =
            livekit.org.webrtc.audio.a_2(appContext)

        // Starts from the API-level decision and switches off, with a log line, when the device
        // check returns false. For example, on API 30 without hardware AEC the builder receives
        // false.
        var aecAssumedSupported: Boolean = hardwareEffectsWanted

        if (hardwareEffectsWanted
            && !livekit.org.webrtc.audio.d_2.b()
        ) {

            Logging.b(
                4,
                "JavaAudioDeviceModule",
                "HW AEC not supported"
            )
            aecAssumedSupported = false
        }

        javaAudioDeviceModuleBuilder.k = aecAssumedSupported

        // Follows the same pattern as the AEC decision, using the separate noise-suppression
        // device check.
        var nsAssumedSupported: Boolean = hardwareEffectsWanted

        if (hardwareEffectsWanted
            && !livekit.org.webrtc.audio.d_2.d()
        ) {

            Logging.b(
                4,
                "JavaAudioDeviceModule",
                "HW NS not supported"
            )

            nsAssumedSupported = false
        }

        javaAudioDeviceModuleBuilder.l = nsAssumedSupported
        javaAudioDeviceModuleBuilder.f = recordCallback
        javaAudioDeviceModuleBuilder.e = trackCallback
        javaAudioDeviceModuleBuilder.j = stateCallback
        javaAudioDeviceModuleBuilder.i = workaroundCallback
        javaAudioDeviceModuleBuilder.g = audioRecordSamplesDispatcher
        javaAudioDeviceModuleBuilder.m = attributes
        javaAudioDeviceModuleBuilder.h = audioBufferCallbackDispatcher

        val result: JavaAudioDeviceModule = javaAudioDeviceModuleBuilder.a()

        closeableManager.register(ModuleCloser(result, 1))

        return result

    }

    /**
     * Must run on the main thread, which is checked. Calls setFlashMode with mode 0, which sets
     * the operating mode and clears the concurrent flag but changes no session control, because
     * only modes 1 and 2 do. Then asks the repository to unbind every key collected by
     * bindToLifecycle.
     */
    fun unbindAll() {
        TraceHelper.beginSection("CX:unbindAll")
        try {
            TraceHelper.checkMainThread()

            setFlashMode(this, 0)

            val repository = (masterKey as LifecycleCameraRepository?)!!
            repository.unbind(boundUseCases as HashSet<*>)

        } finally {
            Trace.endSection()
        }

    }

    /**
     * Reads the stored keyset under a lock, after first building keysetHandle from the cache
     * template if the handle is empty. With no stored bytes, it loads the master key when an alias
     * is set, writes the keyset (encrypted when a key exists, otherwise plain) and keeps a copy in
     * boundUseCases. With stored bytes, they are decrypted when an alias is set and parsed plain
     * otherwise.
     */
    @Synchronized
    @Throws(IOException::class, GeneralSecurityException::class)
    fun loadKeyset(): t7_2 {
        // A null name is rejected before any state changes; readKeysetBytes repeats the same
        // check.
        if ((keysetName as String?) == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        val template: com.google.android.gms.internal.firebase_auth_api.n1_2? = this.cache as je_2?
        if (template != null && (this.keysetHandle as t7_2?) == null) {
            val keysetTemplate = com.google.android.gms.internal.firebase_auth_api.s3_2.n(template.c())
            this.keysetHandle = t7_2(keysetTemplate, 15)
        }

        val manager: t7_2
        synchronized(t7_2.e) {
            val keysetData = readKeysetBytes(context as Context, keysetName as String?, prefsName as String?)
            if (keysetData == null) {
                if ((cameraSystem as String?) != null) {
                    masterKey = loadMasterKey()
                }

                // When nothing is stored, an existing manager is required, because there is
                // nothing else to write.
                val keysetManager = keysetHandle as t7_2?
                    ?: throw GeneralSecurityException("cannot read or generate keyset")
                val handle = KeysetIo.fromManager(keysetManager)
                val writer = KeysetIo(
                    context as Context,
                    keysetName as String,
                    prefsName as String?,
                )
                val key = masterKey as x7_2?
                try {
                    // With a master key the keyset is written encrypted using an empty byte array;
                    // without one it is written as plain data.
                    if (key != null) {
                        handle.writeEncrypted(
                            writer,
                            key,
                            ByteArray(0),
                        )
                    } else {
                        writer.write(handle.getKeyset())
                    }
                } catch (e: IOException) {
                    // Write failures are rethrown as GeneralSecurityException, so callers see a
                    // single failure type for a failed write.
                    throw GeneralSecurityException(e)
                }

                // The in-memory handle is rebuilt from the same keyset that was just written, so
                // boundUseCases matches what is stored.
                val keyset = handle.getKeyset()
                val builder = keyset.h(5) as com.google.android.gms.internal.firebase_auth_api.e2_2
                builder.a(keyset)
                boundUseCases = t7_2(builder as pe, 16)
            } else if ((cameraSystem as String?) != null) {
                boundUseCases = decryptKeyset(keysetData)
            } else {
                boundUseCases = parseKeyset(keysetData)
            }

            // The manager is built only after boundUseCases has been assigned on every branch.
            manager = t7_2(this)
        }
        return manager
    }

    /**
     * Loads the master key first. A GeneralSecurityException or ProviderException there logs that
     * the keystore is disabled and returns the bytes parsed as plain data; if that parse throws
     * IOException, the original exception is rethrown. With a key, the bytes are read encrypted,
     * and an IOException or GeneralSecurityException there triggers the same plain fallback. For
     * example, when the keystore throws ProviderException, masterKey keeps its previous value.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun decryptKeyset(keysetData: ByteArray): t7_2 {
        try {
            masterKey = y7_2().a(cameraSystem as String?)
        } catch (e: Exception) {
            // Exceptions of any other type propagate unchanged.
            if (e !is GeneralSecurityException && e !is ProviderException) {
                throw e
            }
            try {
                val handle = parseKeyset(keysetData)
                Log.w("t7", "cannot use Android Keystore, it'll be disabled", e)
                return handle
            } catch (ignored: IOException) {
                throw e
            }
        }
        try {
            val bs = ByteArray(0)
            val keyset = KeysetIo.readEncrypted(
                t7_2(ByteArrayInputStream(keysetData), 14),
                masterKey as x7_2?,
                bs,
            ).getKeyset()
            val builder = keyset.h(5) as com.google.android.gms.internal.firebase_auth_api.e2_2
            builder.a(keyset)
            return t7_2(builder as pe, 16)
        } catch (e: Exception) {
            if (e !is IOException && e !is GeneralSecurityException) {
                throw e
            }
            try {
                return parseKeyset(keysetData)
            } catch (ignored: IOException) {
                throw e
            }
        }
    }

    /**
     * Returns the key for the alias, or null when the keystore cannot be used. A
     * GeneralSecurityException or ProviderException during the first check is logged and yields
     * null. If fetching later fails and the first check returned false, a KeyStoreException naming
     * the alias is thrown; if it returned true, the failure is logged and null is returned.
     */
    @Throws(KeyStoreException::class)
    fun loadMasterKey(): x7_2? {
        val client = y7_2()
        // True when the key had to be generated, false when it already existed.
        val generated = try {
            y7_2.b(cameraSystem as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) {
                throw e
            }
            Log.w("t7", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }
        try {
            return client.a(cameraSystem as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) {
                throw e
            }
            if (!generated) {
                throw KeyStoreException(
                    "the master key " + (cameraSystem as String?) + " exists but is unusable",
                    e
                )
            }
            Log.w("t7", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }
    }

    // --- rest ---
    // camera-pipe's AndroidCameraState, which R8 merged here too (SuspendTask kind 3 waits on it): the state of the
    // camera this opens, unopened until the device reports, and close(), which leaves it closed.
    val state = kotlinx.coroutines.flow.MutableStateFlow<DeviceStatus>(StatusClosing)

    /**
     * Moves the state to closed with no cause, but leaves an already closed state alone so its
     * earlier value is kept.
     */
    fun close() {
        if (state.value !is StatusClosed) state.value = StatusClosed(null)
    }

    companion object {

        /**
         * Walks the selector's filters, casting each one to CameraFilter, and returns
         * CameraConfigs.defaultConfig.
         */
        @JvmStatic
        fun resolveCameraConfig(provider: CameraController, selector: CameraSelector): CameraConfig {
            val iterator = selector.filters.iterator()
            while (iterator.hasNext()) {
                iterator.next() as CameraFilter
                val identifier = CameraFilter.defaultIdentifier
                if (identifier != identifier) {
                    synchronized(ConfigProviderStore.lock) {
                        ConfigProviderStore.providers.get(identifier)
                    }
                    (provider.keysetHandle as Context?)!!
                }
            }
            return CameraConfigs.defaultConfig
        }

        /**
         * A null CameraX makes this a no-op, while a CameraX without a factory holder throws. It
         * sets the operating mode and reads the repository under the factory lock. When a
         * repository exists, concurrent becomes true only for mode 2, and each Camera2Camera's
         * session control is enabled for mode 1 and disabled for mode 2; other modes and other
         * camera types are left unchanged.
         */
        @JvmStatic
        fun setFlashMode(provider: CameraController, mode: Int) {
            val cameraX = provider.cameraSystem as CameraX?
            if (cameraX != null) {
                val holder = cameraX.cameraFactoryHolder
                    ?: throw IllegalStateException("CameraX not initialized yet.")
                val factory = holder.content as CameraFactory
                val repository = synchronized(factory.lock) {
                    factory.operatingMode = mode
                    factory.cameraRepository
                }
                if (repository != null) {
                    factory.concurrent = mode == 2
                    val iterator = repository.getCameras().iterator()
                    while (iterator.hasNext()) {
                        val camera = iterator.next() as CameraInternal
                        val camera2 = camera as? Camera2Camera
                        if (camera2 != null) {
                            if (mode == 1) {
                                val control = camera2.sessionControl
                                synchronized(control.lock) {
                                    control.enabled = true
                                }
                            } else if (mode == 2) {
                                val control = camera2.sessionControl
                                synchronized(control.lock) {
                                    control.enabled = false
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Must run on the main thread. Activates the selected camera and reuses this owner's
         * LifecycleCamera unless its primary or secondary camera was removed. It rejects use cases
         * bound under another owner and otherwise creates a camera with a fresh
         * CameraUseCaseAdapter. It binds a non-empty group and records the key in boundUseCases. A
         * camera is created and returned even when the group is empty.
         */
        @JvmStatic
        fun bindToLifecycle(
            provider: CameraController,
            owner: LifecycleOwner,
            selector: CameraSelector,
            group: UseCaseGroup
        ): LifecycleCamera? {
            val settings = CompositionSettings.DEFAULT
            TraceHelper.beginSection("CX:bindToLifecycle-internal")
            var lifecycleCamera: LifecycleCamera? = null
            try {
                TraceHelper.checkMainThread()
                val cameraX = (provider.cameraSystem as CameraX?)!!
                val camera = selector.select(cameraX.cameraRepository.getCameras())
                camera.setActive(true)
                val cameraInfo = provider.getCameraInfo(selector)
                val cameraKey = CameraKeys.forCameraInfo(cameraInfo, null)
                val repository = (provider.masterKey as LifecycleCameraRepository?)!!
                synchronized(repository.lock) {
                    // The key uses the owner's identity hash, so the lookup matches by object
                    // identity rather than by equals.
                    val existing = repository.cameras.get(
                        LifecycleCameraKey(System.identityHashCode(owner), cameraKey)
                    ) as LifecycleCamera?
                    lifecycleCamera = existing
                    if (existing != null) {
                        // A camera whose underlying devices were removed is dropped and created again below.
                        val adapter = existing.adapter
                        val secondary = adapter.secondaryCamera
                        if (adapter.primaryCamera.camera.isRemoved() ||
                            (secondary != null && secondary.camera.isRemoved())
                        ) {
                            repository.remove(existing)
                            lifecycleCamera = null
                        }
                    }
                }
                // The unmodifiable view is taken inside the lock, but it wraps the live map values
                // and the loop below iterates it after the lock is released.
                val knownRepository = (provider.masterKey as LifecycleCameraRepository?)!!
                val knownCameras: Collection<*> = synchronized(knownRepository.lock) {
                    Collections.unmodifiableCollection(knownRepository.cameras.values)
                }
                // For example, if use case A already sits in another owner's adapter, this throws
                // IllegalStateException before any camera is created; the same owner may bind A
                // again.
                for (useCase in group.useCases as List<UseCase>) {
                    for (item in knownCameras) {
                        val boundCamera = item as LifecycleCamera
                        val contains = synchronized(boundCamera.lock) {
                            (boundCamera.adapter.getUseCases() as ArrayList<*>).contains(useCase)
                        }
                        if (contains && boundCamera.getLifecycleOwner() != owner) {
                            throw IllegalStateException(
                                String.format("Use case %s already bound to a different lifecycle.", useCase)
                            )
                        }
                    }
                }
                // Creation throws if CameraX has no components and takes the camera options from
                // CameraX's defaults.
                if (lifecycleCamera == null) {
                    val cameraRepository = (provider.masterKey as LifecycleCameraRepository?)!!
                    val initializedCameraX = (provider.cameraSystem as CameraX?)!!
                    val components = initializedCameraX.components
                        ?: throw IllegalStateException("CameraX not initialized yet.")
                    val adapter = CameraUseCaseAdapter(
                        camera,
                        null,
                        cameraInfo,
                        null,
                        settings,
                        settings,
                        components.c as CameraFactory,
                        components.e as SurfaceSupport,
                        components.d as UseCaseConfigFactory
                    )
                    val optionsCameraX = (provider.cameraSystem as CameraX?)!!
                    lifecycleCamera = cameraRepository.create(
                        owner,
                        adapter,
                        optionsCameraX.defaultOptions.value as CameraOptions
                    )
                }
                // An empty group skips binding and records no key, so unbindAll never sees this
                // owner-camera pair.
                if (!(group.useCases as List<*>).isEmpty()) {
                    val cameraRepository = (provider.masterKey as LifecycleCameraRepository?)!!
                    val initializedCameraX = (provider.cameraSystem as CameraX?)!!
                    val holder = initializedCameraX.cameraFactoryHolder
                        ?: throw IllegalStateException("CameraX not initialized yet.")
                    cameraRepository.bind(lifecycleCamera, group, holder.content as CameraFactory)
                    (provider.boundUseCases as HashSet<Any?>).add(
                        LifecycleCameraKey(System.identityHashCode(owner), cameraKey)
                    )
                }
            } finally {
                Trace.endSection()
            }
            return lifecycleCamera
        }

        /**
         * Parses plain keyset bytes, closing the stream even when parsing throws, and wraps the
         * result in a handle built the same way as in loadKeyset and decryptKeyset.
         */
        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun parseKeyset(keysetData: ByteArray): t7_2 {
            val stream = ByteArrayInputStream(keysetData)
            val parsed = try {
                qe.t(stream, com.google.android.gms.internal.firebase_auth_api.b2_2.a)
            } finally {
                stream.close()
            }
            val keyset = KeysetIo.fromKeyset(parsed).getKeyset()
            val builder = keyset.h(5) as com.google.android.gms.internal.firebase_auth_api.e2_2
            builder.a(keyset)
            return t7_2(builder as pe, 16)
        }

        /**
         * Reads through the application context, from the named preferences file in private mode
         * or from the default preferences when no file name is given. A missing entry returns
         * null; a non-string value, or text the decoder rejects with IllegalArgumentException,
         * becomes CharConversionException.
         */
        @JvmStatic
        @Throws(CharConversionException::class)
        fun readKeysetBytes(context: Context, keysetName: String?, prefFileName: String?): ByteArray? {
            if (keysetName == null) {
                throw IllegalArgumentException("keysetName cannot be null")
            }
            val applicationContext = context.applicationContext
            val preferences: SharedPreferences = if (prefFileName == null) {
                PreferenceManager.getDefaultSharedPreferences(applicationContext)
            } else {
                applicationContext.getSharedPreferences(prefFileName, 0)
            }
            try {
                val string = preferences.getString(keysetName, null) ?: return null
                return m8_2.L(string)
            } catch (e: ClassCastException) {
                throw CharConversionException(
                    "can't read keyset; the pref value " + keysetName + " is not a valid hex string"
                )
            } catch (e: IllegalArgumentException) {
                throw CharConversionException(
                    "can't read keyset; the pref value " + keysetName + " is not a valid hex string"
                )
            }
        }
    }

}
