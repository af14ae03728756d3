/*
 * Bundles many no-argument actions into one callable object, and its integer type picks the branch
 * that invoke runs against the bound receiver. Type 0 builds a content capture bridge for a View.
 * Type 1 delivers pending focus state changes for a FocusInvalidator. The other types act on a
 * ChatViewModel for presence and call controls such as mute, speaker, camera, ending the call and
 * video enhancement. The branches keep no state of their own: everything they change lives on the
 * receiver or on objects reached through it.
 */
package app.compose.host

import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.lifecycle.viewModelScope
import app.media2.AccountActionJob
import app.media2.CallResultHandler
import app.media2.SwapFeeds
import app.media2.CallVideoUiState
import app.media2.ChatViewModel
import app.media2.MediaComposables
import app.media2.toggleCamera
import app.media2.toggleMicrophone
import capture.CaptureSessions
import checks.StateErrors
import focus.FocusInvalidator
import focus.FocusListenerNode
import focus.FocusStateValue
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import modifier.ElementNode
import node.NodeLookup
import node.TreeNode
import node.childKindSet
import node.kindSet
import node.parent
import platform.ContentCaptureBridge
import viewcompat.ContentCaptureSetup

class CallActionReference : FunctionReferenceImpl, () -> Any? {
    /**
     * Selects the branch of invoke. Type 0 expects a View receiver, type 1 a FocusInvalidator, and
     * every other value a ChatViewModel. A receiver of the wrong class throws ClassCastException
     * at that branch's cast.
     */
    val type: Int

    /**
     * Lets callers supply all reference metadata and a receiver of any type. invoke reads only
     * type and receiver, never name or signature.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        type: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.type = type
    }

    /**
     * Binds a ChatViewModel receiver with arity 0 and flags 0. The name and signature come from
     * the companion mappings for the given type.
     */
    constructor(viewModel: ChatViewModel, type: Int) : super(
        0,
        viewModel,
        ChatViewModel::class.java,
        referenceName(type),
        referenceSignature(type),
        0,
    ) {
        this.type = type
    }

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                // Returns a ContentCaptureBridge for the view's capture session. It returns null
                // below API 29 or when the view has no session. On API 30 and up, the view is
                // prepared before its session is looked up.
                val rootView = receiver as View
                if (Build.VERSION.SDK_INT >= 30) {
                    ContentCaptureSetup.prepare(rootView)
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    val view2: ContentCaptureSession? = CaptureSessions.sessionOf(rootView)
                    view2?.let { ContentCaptureBridge(it, rootView) }
                } else {
                    null
                }
            }
            1 -> {
                // The two branches below notify listeners held in focusEvents. Afterwards both
                // pending sets are cleared and the scheduled flag is reset.
                val invalidator = receiver as FocusInvalidator
                val targets = invalidator.focusTargets
                val events = invalidator.focusEvents
                val controller = invalidator.controller
                val active = controller.activeTarget
                // With no active target, every pending listener is told it is Inactive.
                if (active == null) {
                    val elements = events.elements
                    val metadata = events.metadata
                    // metadata holds one 64-bit word of eight slot bytes per group, and its final
                    // word is never scanned. An array of fewer than two words gives a negative
                    // lastIndex, so the scan is skipped.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // skip groups whose eight slots are all empty or deleted
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                // count is 8 for every group before lastIndex and 7 for lastIndex
                                // itself. With lastIndex 2 and group 2, (0).inv() is -1 and ushr
                                // 31 gives 1. With group 1, (-1).inv() is 0, which gives 0.
                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // The low byte of word belongs to the current slot. A value
                                    // below 128 marks a filled slot, whose element sits at index
                                    // group * 8 + slot.
                                    if ((word and 0xffL) < 128L) {
                                        (elements[(group shl 3) + slot] as FocusListenerNode).onFocusStateChanged(FocusStateValue.Inactive)
                                    }
                                    word = word shr 8
                                }
                                // A count below 8 means the last group was just scanned, so the
                                // scan stops.
                                if (count != 8) {
                                    break
                                }
                            }
                            // Also stops the scan when the last group was skipped as all empty.
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                } else if (active.isAttached) {
                    // The active target is invalidated first if it is itself pending in
                    // focusTargets. Its state is read only after that call.
                    if (targets.contains(active)) {
                        active.invalidateFocus()
                    }
                    val state = active.currentState()
                    // This only reports; the ancestor walk still runs.
                    if (!active.node.isAttached) {
                        StateErrors.report("visitAncestors called on an unattached node")
                    }
                    // Walks from the active node up through its own layout node, then through each
                    // ancestor layout node starting at its tail. Only layout nodes whose head
                    // childKindSet shares a bit with 0x1400 are walked.
                    var current: ElementNode? = active.node
                    var layoutNode: TreeNode? = NodeLookup.requireLayoutNode(active)
                    // Counts the nodes seen so far that carry kind bit 0x400, the active node
                    // included when it has that bit. A listener reached while the count is 0 or 1
                    // gets the active state. One reached after a second such node gets
                    // ActiveParent.
                    var targetCount = 0
                    while (layoutNode != null) {
                        if ((layoutNode.nodes.head.childKindSet and 0x1400) != 0) {
                            while (current != null) {
                                val kinds = current.kindSet
                                if ((kinds and 0x1400) != 0) {
                                    if ((kinds and 0x400) != 0) {
                                        targetCount++
                                    }
                                    if (current is FocusListenerNode && events.contains(current)) {
                                        if (targetCount <= 1) {
                                            current.onFocusStateChanged(state)
                                        } else {
                                            current.onFocusStateChanged(FocusStateValue.ActiveParent)
                                        }
                                        // Removing the listener keeps the final sweep from also
                                        // telling it Inactive.
                                        events.remove(current)
                                    }
                                }
                                current = current.parent
                            }
                        }
                        layoutNode = layoutNode.parent()
                        // The next layout node is walked from its tail, and a null parent ends the
                        // walk.
                        current = layoutNode?.nodes?.tail
                    }
                    // Listeners still pending were not reached by the walk, so they are told
                    // Inactive.
                    val elements = events.elements
                    val metadata = events.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // skip groups whose eight slots are all empty or deleted
                            if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        (elements[(group shl 3) + slot] as FocusListenerNode).onFocusStateChanged(FocusStateValue.Inactive)
                                    }
                                    word = word shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                }
                // This runs in every case, including an active target that is not attached, where
                // no listener was notified above. Focus is reset when nothing is active or the
                // root target is Inactive.
                if (controller.activeTarget == null || controller.rootTarget.currentState() == FocusStateValue.Inactive) {
                    controller.resetFocus()
                }
                // The pending sets are emptied and scheduled is cleared only after all
                // notifications have been sent.
                targets.clear()
                events.clear()
                invalidator.scheduled = false
                Unit
            }
            2 -> {
                val vm = receiver as ChatViewModel
                // Types 2 and 4 both just clear the presence state.
                vm.presenceState.value = null
                Unit
            }
            3 -> {
                val viewModel = receiver as ChatViewModel
                val chat = viewModel.currentSession()
                val presence = viewModel.presenceState
                if (chat != null) {
                    // Acts only with a current session and a presence Pair whose first element is
                    // a non-null String. A first element of another type throws
                    // ClassCastException.
                    val pair = presence.value as Pair<*, *>?
                    if (pair != null) {
                        val uri = pair.first as String?
                        if (uri != null) {
                            // Presence is cleared before the job is launched, so a second invoke
                            // finds no pair and does nothing.
                            presence.value = null
                            viewModel.launchOnIo(chat, AccountActionJob(viewModel, chat, uri, null, 1))
                        }
                    }
                }
                Unit
            }
            4 -> {
                val vm = receiver as ChatViewModel
                vm.presenceState.value = null
                Unit
            }
            5 -> {
                val viewModel = receiver as ChatViewModel
                viewModel.resetIfNotIdle()
                Unit
            }
            6 -> {
                val scope = receiver as ChatViewModel
                // Types 6 and 9 both end the call with true.
                scope.endCall(true)
                Unit
            }
            7 -> {
                val vm = receiver as ChatViewModel

                val media = vm.activeGroupCall()

                if (media != null) {
                    // In a group call, a toggle starts only when no earlier pollJob2 is still
                    // active, so a tap made while one runs is dropped. turnOn is the negation of
                    // the current micMuted value, so false gives true.
                    val job = vm.pollJob2
                    if (job == null || !job.isActive) {
                        val turnOn = !vm.micMuted.value
                        vm.pollJob2 = vm.viewModelScope.launch { toggleMicrophone(media, turnOn, vm) }
                    }
                } else {
                    // Without a group call, micMuted is flipped directly, for example from false
                    // to true. The call session's audio track, if any, is then disabled.
                    val turnOn = !vm.micMuted.value
                    vm.micMuted.value = turnOn
                    val callSession = vm.callSession
                    if (callSession != null) {
                        // The track follows a fresh micMuted read taken after it is written, not
                        // turnOn.
                        val turnOn2 = vm.micMuted.value
                        callSession.audioTrack?.setEnabled(!turnOn2)
                    }
                }
                Unit
            }
            8 -> {
                val viewModel = receiver as ChatViewModel
                // The speaker state is flipped from isLoudspeakerOn and pushed to whichever of the
                // call session and the group call exist. When both are null, only speakerOn
                // changes.
                val turnOn = !viewModel.isLoudspeakerOn()
                viewModel.speakerOn.value = turnOn
                // Both calls read isLoudspeakerOn again after speakerOn is written.
                viewModel.callSession?.setSpeakerphone(viewModel.isLoudspeakerOn())
                viewModel.activeGroupCall()?.configureAudioDevices(viewModel.isLoudspeakerOn())
                Unit
            }
            9 -> {
                val vm = receiver as ChatViewModel
                vm.endCall(true)
                Unit
            }
            10 -> {
                val vm = receiver as ChatViewModel
                // This acts only in a video call, while no camera switch is running, and with a
                // call id.
                if (vm.isVideoCall && !vm.cameraSwitching.value) {
                    vm.activeCallId?.let { callId ->
                        val media = vm.activeGroupCall()
                        if (media != null) {
                            // Unlike the mute job, this job is not stored. The cameraSwitching
                            // check above, set just below, is what blocks a second toggle while
                            // one runs.
                            val turnOn = !vm.cameraOnState.value
                            // The camera switch is marked running before the job is launched.
                            vm.setCameraSwitching(true)
                            vm.viewModelScope.launch { toggleCamera(media, turnOn, vm) }
                        } else {
                            val callSession = vm.callSession
                            if (callSession != null) {
                                // For a call session, the target state is the inverse of
                                // cameraOnState, and CallResultHandler receives the call id, the
                                // session and that target. With neither a group call nor a
                                // session, nothing changes, not even cameraSwitching.
                                val turnOff = vm.cameraOnState.value
                                val turnOn2 = !turnOff
                                vm.setStatusMessage(null)
                                vm.setCameraSwitching(true)
                                // This is true only when the camera is off and its permission is granted.
                                val allowCached = !turnOff && vm.hasCameraPermission
                                callSession.toggleCamera(
                                    CallResultHandler(vm, callId, callSession, turnOn2, 0)::invoke,
                                    allowCached,
                                )
                            }
                        }
                    }
                }
                Unit
            }
            11 -> {
                val viewModel = receiver as ChatViewModel
                // Unmutes only when the direction is "outgoing" or "active"; any other direction
                // changes nothing.
                if (viewModel.getCallDirection() == "outgoing" || viewModel.getCallDirection() == "active") {
                    viewModel.setMuted(false)
                }
                Unit
            }
            12 -> {
                val vm = receiver as ChatViewModel
                vm.setStatusMessage(null)
                Unit
            }
            13 -> {
                val viewModel = receiver as ChatViewModel
                // Cycles the level through 0, 1, 2 and back to 0: from 2, (2 + 1) % 3 gives 0.
                val nextEnhancement = (viewModel.elapsedTimer.intValue + 1) % 3
                viewModel.elapsedTimer.intValue = nextEnhancement
                // The level is saved under "video_enhancement" with apply. It is then pushed to
                // the session's video state and the group call's camera requester, each clamped to
                // 0..2 and skipped when missing.
                viewModel.prefs.edit().putInt("video_enhancement", viewModel.elapsedTimer.intValue).apply()
                val callSession = viewModel.callSession
                if (callSession != null) {
                    val level = viewModel.elapsedTimer.intValue
                    val observer = callSession.videoCallState
                    if (observer != null) {
                        observer.rotationState = level.coerceIn(0, 2)
                    }
                }
                val media = viewModel.activeGroupCall()
                if (media != null) {
                    val level = viewModel.elapsedTimer.intValue
                    media.cameraRequester.level = level.coerceIn(0, 2)
                }
                Unit
            }
            14 -> {
                val viewModel = receiver as ChatViewModel
                // Type 14 and every type without its own branch resume the call with "accept".
                viewModel.resumeCallAction(viewModel.appContext, "accept")
                Unit
            }
            15 -> {
                val viewModel = receiver as ChatViewModel
                val vidOn = viewModel.isVideoOn()
                val banner = viewModel.callVideoUiState
                // Swaps the feeds only when video is on and the direction is not "idle". The cast
                // requires callVideoUiState to hold a CallVideoUiState.
                if (vidOn && viewModel.getCallDirection() != "idle") {
                    banner.value = MediaComposables.reduceCallVideo(banner.value as CallVideoUiState, SwapFeeds)
                }
                Unit
            }
            else -> {
                val viewModel = receiver as ChatViewModel
                viewModel.resumeCallAction(viewModel.appContext, "accept")
                Unit
            }
        }
    }

    companion object {
        /**
         * Types 7 to 13 get their own names, and any other type falls to "dismissInvite", whatever
         * its branch does.
         */
        private fun referenceName(type: Int): String = when (type) {
            7 -> "toggleCallMute"
            8 -> "toggleCallSpeaker"
            9 -> "endCall"
            10 -> "toggleCallCamera"
            11 -> "minimizeCallStage"
            12 -> "clearCallFeedback"
            13 -> "cycleVideoEnhancement"
            else -> "dismissInvite"
        }

        /**
         * Each descriptor pairs with referenceName for the same type. ()V means no parameters and
         * a void result.
         */
        private fun referenceSignature(type: Int): String = when (type) {
            7 -> "toggleCallMute()V"
            8 -> "toggleCallSpeaker()V"
            9 -> "endCall()V"
            10 -> "toggleCallCamera()V"
            11 -> "minimizeCallStage()V"
            12 -> "clearCallFeedback()V"
            13 -> "cycleVideoEnhancement()V"
            else -> "dismissInvite()V"
        }
    }
}
