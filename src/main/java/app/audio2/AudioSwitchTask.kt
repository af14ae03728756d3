/*
 * Runs one audio-switch job on whatever thread executes it. Action 0 builds a new switch from the
 * manager's settings: AudioDeviceSwitchV31 with ReceiverApi31 on API 31 and later, otherwise
 * GlobalSwitch with ReceiverLegacy. Both branches share the manager's lazily created focus and
 * device-change dispatchers and its preferred device list. The task publishes the switch in
 * manager.activeSwitch before starting it, and a later task with any other action reads that field
 * back.
 */
package app.audio2

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.audioswitch.AudioDeviceSwitchV31
import app.audioswitch.GlobalSwitch
import app.audioswitch.SwitchHelper
import app.audioswitch.SwitchState
import app.call.SignalingLogger
import app.receiver.ReceiverApi31
import app.receiver.ReceiverLegacy

/**
 * Action 0 creates and starts the switch for the running API level; any other action clears the
 * selected device of the active switch.
 */
internal class AudioSwitchTask(
    private val manager: AudioSwitchManager,
    private val action: Int,
) : Runnable {

    @Suppress("DEPRECATION")
    override fun run() {
        if (action == 0) {
            when {
                // Build.VERSION_CODES.S is API 31, so API 31 and later take this branch and older
                // releases take the legacy one below.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    manager.run {
                        // The first read of the lazy runs ListenerFactory with id 1, so this is
                        // the FocusChangeDispatcher that relays focus changes to every listener in
                        // manager.focusChangeListeners.
                        val focusListener =
                            focusChangeListener.value as AudioManager.OnAudioFocusChangeListener
                        // A null preferred list falls back to SupportedDeviceTypes, ordered
                        // Bluetooth, wired headset, speakerphone, earpiece.
                        val deviceList = preferredDeviceList
                            ?: AudioSwitchManager.DEVICE_TYPES_LAZY.value
                        val logger = SignalingLogger(bluetoothEnabled)
                        val audioManager =
                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // The helper gets the same context, logger, AudioManager and focus
                        // listener as the switch built below.
                        val helper =
                            SwitchHelper(
                                context,
                                logger,
                                audioManager,
                                focusListener
                            )
                        // The receiver is given a Handler bound to the main looper, whichever
                        // thread runs this task.
                        val handler = Handler(Looper.getMainLooper())

                        val audioSwitchInternal =
                            AudioDeviceSwitchV31(
                                context = context,
                                focusChangeListener = focusListener,
                                receiver =
                                    ReceiverApi31(
                                        audioManager = audioManager,
                                        handler = handler,
                                        logger = logger
                                    ),
                                logger = logger,
                                preferredDeviceList = deviceList,
                                helper = helper
                            )

                        // The tuning values are copied as plain Ints when the switch is built, so
                        // later changes to the manager's fields do not reach it; with the defaults
                        // the helper gets startDelay 3, minDelay 1, attemptLimit 2 and retryLimit
                        // 1.
                        activeSwitch = audioSwitchInternal.also {
                            it.focusEnabled = focusEnabled
                            it.helper.startDelay = startDelay
                            it.helper.minDelay = minDelay
                            it.helper.attemptLimit = attemptLimit
                            it.helper.retryLimit = retryLimit
                        }
                        audioSwitchInternal.also {
                            // The first read of this lazy runs ListenerFactory with id 0, so
                            // device-list changes go to every listener in
                            // manager.deviceChangeListeners.
                            it.listener = deviceChangeDispatcher.value as DeviceChangeDispatcher
                            // Only an UNINITIALIZED switch is started and moved to STARTED; any
                            // other state only logs a debug message, and activate() runs in both
                            // cases.
                            when (it.state) {
                                SwitchState.UNINITIALIZED -> {
                                    it.starter.startSwitch(it)
                                    it.state = SwitchState.STARTED
                                }
                                else ->
                                    it.logger.logDebug(
                                        tag = "AudioSwitch",
                                        message =
                                            "Redundant start() invocation while already in the started or activated state"
                                    )
                            }
                            it.activate()
                        }
                    }
                }
                else -> {
                    // Mirrors the branch above for older releases, except that ReceiverLegacy
                    // takes no logger.
                    manager.run {
                        val focusListener =
                            focusChangeListener.value as AudioManager.OnAudioFocusChangeListener
                        val deviceList = preferredDeviceList
                            ?: AudioSwitchManager.DEVICE_TYPES_LAZY.value
                        val logger = SignalingLogger(bluetoothEnabled)
                        val audioManager =
                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val helper =
                            SwitchHelper(
                                context,
                                logger,
                                audioManager,
                                focusListener
                            )
                        val handler = Handler(Looper.getMainLooper())

                        val audioSwitchInternal =
                            GlobalSwitch(
                                context = context,
                                focusChangeListener = focusListener,
                                receiver =
                                    ReceiverLegacy(
                                        audioManager = audioManager,
                                        handler = handler
                                    ),
                                logger = logger,
                                preferredDeviceList = deviceList,
                                helper = helper
                            )

                        activeSwitch = audioSwitchInternal.also {
                            it.focusEnabled = focusEnabled
                            it.helper.startDelay = startDelay
                            it.helper.minDelay = minDelay
                            it.helper.attemptLimit = attemptLimit
                            it.helper.retryLimit = retryLimit
                        }
                        audioSwitchInternal.also {
                            it.listener = deviceChangeDispatcher.value as DeviceChangeDispatcher
                            when (it.state) {
                                SwitchState.UNINITIALIZED -> {
                                    it.starter.startSwitch(it)
                                    it.state = SwitchState.STARTED
                                }
                                else ->
                                    it.logger.logDebug(
                                        tag = "AudioSwitch",
                                        message =
                                            "Redundant start() invocation while already in the started or activated state"
                                    )
                            }
                            it.activate()
                        }
                    }
                }
            }
        } else {
            // activeSwitch is read once into a local. When no switch has been set, the null check
            // makes this action do nothing.
            val audioSwitchInternal = manager.activeSwitch
            audioSwitchInternal?.run {
                logger.logDebug("AudioSwitch", "Selected AudioDevice = null")
                // Passing null as the device clears the switch's current selection.
                updateSelectedDevice(false, null)
            }
        }
    }
}
