package app.audio2

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import app.audioswitch.SwitchBase
import app.audioswitch.SwitchEvent
import java.util.Collections

/**
 * AudioSwitch manages audio routing on Android.
 */
internal class AudioSwitchManager constructor(internal val context: Context) : AudioSwitchContract {

    /**
     * NONE mode takes no lock, so first access must not race between threads.
     */
    companion object {
        /* List of all supported AudioDevices types. */
        val DEVICE_TYPES_LAZY = lazy(LazyThreadSafetyMode.NONE, SupportedDeviceTypes)
    }

    /* The switch implementation being used. */
    @Volatile
    internal var activeSwitch: SwitchBase? = null

    internal var handler: Handler? = null

    private var handlerThread: HandlerThread? = null

    /* The preferred list of [AudioDevice] types which dictate which devices are activated. */
    @Volatile
    internal var preferredDeviceList: MutableList<Class<out AudioDevice>>? = null

    /**
     * focusEnabled and minDelay are fixed. The other tuning values can change, but each is copied
     * into a switch only when that switch is created.
     */
    internal val focusEnabled: Boolean = true

    internal var bluetoothEnabled: Boolean = true
    internal var startDelay: Int = 3
    internal val minDelay: Int = 1
    internal var attemptLimit: Int = 2
    internal var retryLimit: Int = 1

    /* Contains all currently listening device change listeners and gets notified of device changes. */
    internal val deviceChangeListeners = Collections.synchronizedSet(
        mutableSetOf<Function2<@JvmSuppressWildcards List<@JvmSuppressWildcards AudioDevice>?,
            @JvmSuppressWildcards SwitchEvent?, Unit>>()
    )

    /* Contains all currently listening focus change listeners and gets notified of audio focus changes. */
    internal val focusChangeListeners =
        Collections.synchronizedSet(mutableSetOf<AudioManager.OnAudioFocusChangeListener>())

    // The factory instances
    internal val deviceChangeDispatcher = lazy(LazyThreadSafetyMode.NONE, ListenerFactory(this, 0))
    /**
     * Both dispatchers are created on first access without locking. An id of 1 makes the factory
     * return a FocusChangeDispatcher.
     */
    internal val focusChangeListener = lazy(LazyThreadSafetyMode.NONE, ListenerFactory(this,1))

}
