/*
 * Packs many unrelated one-shot actions into one zero-argument function object. The integer kind
 * picks a branch of invoke, and that branch casts first and second to the types it expects before
 * acting on them. Most branches forward to a view model, callback, future or Android service and
 * return Unit. A few compute and return a value, such as an alias map, a track id, a range result
 * or a boolean. Passing a kind with the wrong argument types fails with ClassCastException at that
 * branch's first cast, and the object keeps no mutable state of its own.
 */
package app.coroutines

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.action.PermissionRequester
import app.actions.CallUiLambda
import app.call4.WebRtcCallSession
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.action.MultiActionCallback
import app.actions.writeInt
import app.media2.CallbackHolder
import app.chat2.AccountStore
import app.chat2.ChatFolder
import app.chat2.Slot
import app.chat2.User
import app.crypto.EnvelopeCrypto
import app.media2.CallResultHandler
import app.media2.CallSignalCallback
import app.media2.ChatViewModel
import org.json.JSONObject
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import java.net.URLEncoder
import java.util.concurrent.CompletableFuture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaFormat
import android.os.Build
import android.util.Range
import android.util.Size
import androidx.camera.camera2.pipe.integration.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.lifecycle.viewModelScope
import app.media.MimeTable
import app.media2.SuspendActions
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import java.util.Collections

/**
 * Runs one of several small actions, selected by [kind], on [first] and [second].
 */
class SwitchTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {
    /**
     * Every branch returns from inside itself, so the when yields no value of its own, and any
     * kind not listed explicitly falls through to the else branch.
     */
    override fun invoke(): Any? {
        when (kind) {
            11 -> {
                val user = first as User; val context = second as Context
                val username = user.username
                // Keeps the text after the last '@', or the whole trimmed name if there is none,
                // and lowercases it; for example " Foo@Bar " becomes "bar".
                val handle = username.trim().substringAfterLast('@').lowercase()
                val encoded = URLEncoder.encode(handle, "UTF-8")
                // URLEncoder writes spaces as '+', so those are turned into %20; a literal plus in
                // the handle was already encoded as %2B and is left alone.
                val link = "https://chatapp.example/@" + encoded.replace("+", "%20")
                val send = Intent(Intent.ACTION_SEND)
                send.type = "text/plain"
                // The shared text carries the untrimmed, original-case username, not the
                // normalised handle used in the link.
                send.putExtra(Intent.EXTRA_TEXT, "@" + username + "\n" + link)
                context.startActivity(Intent.createChooser(send, "ChatApp")); return Unit
            }

            12 -> {
                val folder = first as ChatFolder
                val state = second as MutableState<Any?>
                // Stores the folder's id, not the folder itself, as the selected value.
                state.value = folder.id; return Unit
            }

            13 -> {
                val viewModel = first as ChatViewModel
                val requester = second as PermissionRequester
                // While the call direction is anything but idle, the camera permission is not
                // requested; the view model is reset and a status message is shown instead.
                if (viewModel.getCallDirection() != "idle") {
                    viewModel.resetIfNotIdle()
                    viewModel.reportStatus("Görüşme sürerken kamera açılamaz")
                } else {
                    requester.launch(Manifest.permission.CAMERA)
                }
                return Unit
            }

            // Only the SDP text of the description reaches the handler, and kind 16 does the same
            // for a signal callback.
            15 -> { val handler = first as CallResultHandler; val description = (second as SessionDescription).description
                handler.invoke(description); return Unit }

            16 -> { val callback = first as CallSignalCallback; val description = (second as SessionDescription).description
                callback.invoke(description); return Unit }

            18 -> { val session = first as WebRtcCallSession
                val track = second as VideoTrack
                session.onRemoteVideo.invoke(track); return Unit }

            // Completes the future with second, which may be null; completing a future that is
            // already done has no effect.
            19 -> { val future = first as CompletableFuture<Any?>; future.complete(second); return Unit }

            // second must be a Throwable, which becomes the future's failure cause.
            20 -> { val future = first as CompletableFuture<*>; future.completeExceptionally(second as Throwable); return Unit }

            24 -> {
                val activity = first as Activity
                val slot = second as Slot
                // Passes the slot number with null as the third argument.
                AccountStore.switchAccount(activity, slot.slot, null)
                return Unit
            }

            25 -> {
                val viewModel = first as ChatViewModel
                val events = second as Map<Any?, Any?>
                // Clearing first makes the map an exact copy of events, so keys absent from events
                // are dropped.
                viewModel.deleteEvents.clear()
                viewModel.deleteEvents.putAll(events as Map<String, String>)
                return Unit
            }

            26 -> {
                val handler = first as CallUiLambda
                val value = second
                handler.invoke(value)
                return Unit
            }

            27 -> {
                val viewModel = first as ChatViewModel
                val payload = second as JSONObject
                val apiClient = viewModel.apiClient
                val publicKey = EnvelopeCrypto.getPublicKey(viewModel.appContext)
                // The registration result is returned unchanged to whoever invoked this task.
                val result = apiClient.registerDevice("/v1/auth/passkey/login/finish", publicKey, payload)
                return result
            }

            28 -> {
                val action = first as Function1<Any?, Any?>
                val value = second
                action.invoke(value)
                return Unit
            }

            // A null second clears the holder's callback.
            7 -> {
                (first as CallbackHolder).callback = second as Function0<Any>?
                return Unit
            }

            10 -> {
                val chatState = first as MutableIntState
                val flag = second as MutableState<Boolean>
                // The int state is reset to zero before the flag is raised.
                writeInt(chatState, 0); flag.value = true
                return Unit
            }

            17 -> { val session = first as WebRtcCallSession; val callback = second as CallSignalCallback
                val peer = session.peerConnection
                // Without a peer connection nothing is created, and callback is never called.
                if (peer != null) {
                    // The answer made is set as the local description and its text handed to callback.
                    val observer = session.setObserver(MultiActionCallback(8, session, callback))
                    // The answer is created with the constraints built by createOfferConstraints.
                    val constraints = session.createOfferConstraints()
                    peer.createAnswer(observer, constraints)
                }
                return Unit }

            0 -> {
                (first as ListCloser).invoke(second as CollectorOwner)
                return Unit
            }

            // Kinds 1 to 3 each detach an availability callback from a CameraManager, which kind 2
            // reaches through the StreamOwner.
            1 -> {
                (first as CameraManager).unregisterAvailabilityCallback(second as AvailabilityListener)
                return Unit
            }

            2 -> {
                (first as StreamOwner).cameraManager.unregisterAvailabilityCallback(second as ConversationAction)
                return Unit
            }

            3 -> {
                (first as CameraManager).unregisterAvailabilityCallback(second as ConversationAction)
                return Unit
            }

            // An empty RangeResult comes back as soon as the mime type is unknown, the camera
            // lists no dynamic ranges, no supported range has a codec, or no preset gets a size.
            4 -> {
                val request = second as RangeRequest
                val mimeType = request.mimeType
                val cameraInfo = request.cameraInfo
                val profile = (first as MimeTable).lookup(mimeType) ?: return RangeResult()
                val supportedRanges = cameraInfo.supportedDynamicRanges
                if (supportedRanges.isEmpty()) return RangeResult()
                // Dynamic ranges that have at least one codec for this mime type
                val encodableRanges = LinkedHashSet<DynamicRangeKey?>()
                // A range counts as encodable if any of its codec maps lists at least one codec
                // for this mime type.
                for ((rangeKey, entry) in (DynamicRangeKeys.table.value as Map<DynamicRangeKey?, DynamicRangeEntry>).entries) {
                    val codecs = ArrayList<Any?>()
                    val codecMaps = entry.entries.values
                    for (codecSets in codecMaps) {
                        val names = codecSets[mimeType]
                        if (names != null) {
                            codecs.addAll(names as Collection<Any?>)
                        }
                    }
                    if (!codecs.isEmpty()) encodableRanges.add(rangeKey)
                }
                // Keeps only the ranges the camera supports that are also encodable.
                val matchingRanges = supportedRanges.intersect(encodableRanges)
                if (matchingRanges.isEmpty()) return RangeResult()
                val supportedSizes = cameraInfo.getSupportedResolutions(34).toHashSet()
                val allPresets = ArrayList(ResolutionPreset.allPresets)
                val presets = ArrayList<ResolutionPreset>()
                for (element in allPresets) {
                    if (element is ResolutionPreset) presets.add(element)
                }
                val matches = ArrayList<Pair<ResolutionPreset, Size>>()
                for (preset in presets) {
                    var match: Size? = null
                    // Typical sizes are tried in order, and the first one that the camera lists
                    // and the profile accepts wins; with sizes A, B and C where only B and C pass,
                    // B is taken.
                    for (candidate in preset.typicalSizes) {
                        if (supportedSizes.contains(candidate) && profile.supportsSize(
                                candidate.width, candidate.height
                            )
                        ) {
                            match = candidate
                            break
                        }
                    }
                    if (match != null) matches.add(Pair(preset, match))
                }
                // Presets with no passing size are left out of the map rather than mapped to null.
                val sizesByPreset = matches.toMap()
                if (sizesByPreset.isEmpty()) return RangeResult()
                return RangeResult(matchingRanges, sizesByPreset)
            }

            5 -> {
                val descriptor = first as SerialDescriptor
                val context = second as NameContext
                val namesMap = mutableMapOf<String, Int>()
                // The descriptor is registered with the context before its alternate names are
                // collected.
                JsonNameRegistry.register(context, descriptor)
                val count = descriptor.elementsCount
                for (i in 0 until count) {
                    val annotations = descriptor.getElementAnnotations(i)
                    val alternates = ArrayList<Any?>()
                    for (element in annotations) {
                        if (element is AlternateNames) alternates.add(element)
                    }
                    // An element's aliases are used only when it carries exactly one
                    // AlternateNames annotation; with none or several, the element is skipped.
                    val single = if (alternates.size == 1) alternates[0] else null
                    val ann = single as AlternateNames?
                    val aliases = ann?.names
                    if (aliases == null) continue
                    for (name in aliases) {
                        val prefix =
                            if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                        // A name may belong to one element only; if element 0 names "a" and "b"
                        // and element 1 names "b", the second "b" throws with both element names,
                        // and an alias repeated within one element throws too.
                        if (namesMap.containsKey(name)) {
                            val message =
                                "The suggested name '$name' for $prefix ${descriptor.getElementName(i)} is already one of the names for $prefix " + "${descriptor.getElementName(namesMap.getValue(name))} in $descriptor"
                            throw SerialNameException(message)
                        }
                        namesMap[name] = i
                    }
                }
                // An empty result is returned as emptyMap instead of the mutable map.
                return namesMap.ifEmpty { emptyMap() }
            }

            6 -> {
                val holder = first as ComposerHolder
                val composer = holder.composer
                val slots = composer.slots
                var nodes: Collection<Any?> = emptyList()
                // Nothing is searched outside composition, so the result stays an empty list.
                if (composer.isComposing) {
                    val reader = slots.openReader()
                    var found: NodeIndex? = null
                    try {
                        var group = 0
                        // Walks the groups in order, where second matches either directly or as
                        // the anchor of a ScopeMarker; each group's own value is checked first,
                        // then each of its data slots.
                        search@ while (group < slots.groupCount) {
                            if (reader.isPresent(group)) {
                                val data = reader.valueAt(group)
                                val marker = data as? ScopeMarker
                                if (data === second || marker?.anchor === second) {
                                    // A null slot marks a hit on the group's value itself rather
                                    // than on one of its slots.
                                    found = NodeIndex(group, null)
                                    break
                                }
                            }
                            val groups = reader.groups
                            val dataStart = GroupUtils.dataIndex(groups, group)
                            val next = group + 1
                            // The group's slot range ends where the next group's data starts, read
                            // from the groups array, or at reader.dataEnd for the last group.
                            val dataEnd = if (next < reader.groupCount) groups[next * 5 + 4] else reader.dataEnd
                            var slot = 0
                            while (slot < dataEnd - dataStart) {
                                val item = reader.slotAt(group, slot)
                                val itemMarker = item as? ScopeMarker
                                if (item !== second && itemMarker?.anchor !== second) {
                                    slot += 1
                                    continue
                                }
                                found = NodeIndex(group, slot)
                                break@search
                            }
                            group = next
                        }
                    } finally {
                        // The reader is closed even if a cast or lookup throws during the search.
                        reader.close()
                    }
                    val index = found
                    if (index != null) {
                        val groupIndex = index.group
                        val slotIndex = index.slot
                        // Composition is checked again before a second reader is opened for
                        // collecting.
                        if (composer.isComposing) {
                            val collectReader = slots.openReader()
                            try {
                                nodes = SlotCollector.collect(collectReader, groupIndex, slotIndex)
                            } finally {
                                collectReader.close()
                            }
                        }
                        // The composer's current entries come before the collected nodes in the
                        // result.
                        nodes = composer.currentEntries() + nodes
                    }
                }
                return nodes
            }

            8 -> {
                val holder = first as CaptureHolder
                val format = second as MediaFormat
                val session = holder.session as CaptureSession
                val builder = session.builder as SettingsBuilder
                // check throws IllegalStateException on a closed session before anything is
                // written.
                check(!session.closed)
                try {
                    val captureRate = FormatUtils.getFloat(format, "capture-rate", -3.4028235E38f)
                    // The vendor option is added only when the read rate differs from the value
                    // passed as the fallback.
                    if (captureRate != -3.4028235E38f) {
                        val bits = captureRate.toBits()
                        // Packs the float's bits big-endian, so 30f, whose bits are 0x41F00000,
                        // gives the bytes 41 F0 00 00.
                        val bytes = byteArrayOf(
                            (bits ushr 24).toByte(), (bits ushr 16).toByte(),
                            (bits ushr 8).toByte(), bits.toByte()
                        )
                        builder.addOption(VendorOption("com.android.capture.fps", bytes, 23))
                    }
                    val frameRate = FormatUtils.frameRate(format)
                    val trackTable = builder.trackTable
                    // Ids come from nextTrackId, which is incremented before the entry is built,
                    // so each call on the same builder gets a new id.
                    val trackId = builder.nextTrackId
                    builder.nextTrackId = trackId + 1
                    val track = TrackEntry(trackId, frameRate)
                    val entries = trackTable.entries
                    entries.add(track)
                    // Entries are re-sorted after each insert, which keeps the table ordered by
                    // SwitchComparator(1).
                    Collections.sort(entries, SwitchComparator(1))
                    builder.tracks.add(track)
                    return trackId
                } catch (e: CaptureException) {
                    // CaptureException is rethrown wrapped in an unchecked RuntimeException.
                    throw RuntimeException(e)
                }
            }

            9 -> {
                val viewModel = first as ChatViewModel; val activity = second as Activity
                // Screen sharing is switched on and any old error is cleared before the coroutine
                // starts, so both changes happen before the launched work runs.
                viewModel.setScreenSharing(true); viewModel.setErrorMessage(null)
                viewModel.viewModelScope.launch(block = SuspendActions(activity, viewModel, null, 5))
                return Unit
            }

            14 -> {
                val cameraInfo = first as CameraInfo
                val streams = second as List<StreamConfig>
                val metadata = cameraInfo.cameraMetadata
                // The stream use case key exists only from API 33, so older devices always return
                // false.
                if (Build.VERSION.SDK_INT >= 33) {
                    val key = CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES
                    val useCases = metadata.get(key)
                    if (useCases != null && useCases.isNotEmpty()) {
                        val available = HashSet<Long>()
                        for (useCase in useCases) available.add(useCase)
                        // The result is true only if every stream's use case is among the
                        // camera's; with an empty stream list it is true.
                        var allSupported = true
                        for (stream in streams) {
                            if (!available.contains(stream.config.useCase)) {
                                allSupported = false
                                break
                            }
                        }
                        return allSupported
                    }
                }
                return false
            }

            21 -> {
                val metadata = first as CameraMetadata
                // This cast only checks the argument's type; the quirk is not otherwise used.
                second as AeFpsRangeLegacyQuirk
                var best: Range<Int>? = null
                val key = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES
                val ranges = metadata.get(key)
                if (ranges != null) {
                    if (ranges.isNotEmpty()) {
                        for (range in ranges) {
                            // Some devices report fps ranges scaled by 1000
                            val upper = if (range.upper >= 1000) range.upper / 1000 else range.upper
                            val lower = if (range.lower >= 1000) range.lower / 1000 else range.lower
                            val scaled = Range(lower, upper)
                            val scaledUpper = scaled.upper
                            // Only ranges whose upper bound is 30 after scaling are kept, and
                            // among those the lowest lower bound wins; [15000, 30000] scales to
                            // [15, 30] and beats [24, 30].
                            if (scaledUpper != null && scaledUpper == 30) {
                                if (best == null || scaled.lower < best.lower) best = scaled
                            }
                        }
                    }
                }
                // Null when no range has an upper bound of 30 after scaling.
                return best
            }

            22 -> { val slots = first as ControlSlots; val visitor = second as KeyVisitor
                val keys = slots.keys
                val control = slots.control
                // The last group index is the size minus two, so with fewer than two control words
                // nothing is visited.
                val last = control.size - 2
                // Visit every key whose control byte marks a full slot
                if (last >= 0) {
                    for (g in control.indices) {
                        var word = control[g]
                        // Builds a per-byte match word from the control word, and a group whose
                        // match equals the fixed constant is skipped without visiting any key.
                        val match = (word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L
                        if (match != -9187201950435737472L) {
                            // The shifted term is 1 only when g equals last, so the last group
                            // reads 7 bytes and every earlier group reads 8.
                            val limit = 8 - (g - last).inv().ushr(31)
                            for (pos in 0 until limit) {
                                val byte = word and 255L
                                // A byte below 128 has its high bit clear and visits the key at g
                                // * 8 + pos; for example g = 1 and pos = 2 give key 10.
                                if (byte < 128) {
                                    visitor.visit(keys[(g shl 3) + pos])
                                }
                                word = word shr 8
                            }
                            // A short limit occurs only on the last group, so the scan ends there.
                            if (limit != 8) break
                        }
                        // This stop is needed when the last group was skipped by the match check
                        // and never reached the limit test.
                        if (g == last) break
                    }
                }
                return Unit }

            23 -> {
                val holder = first as PatternHolder
                val input = second as CharSequence
                val matcher = holder.pattern.matcher(input)
                // Searches the whole input from index 0 and returns whatever MatcherUtils.find
                // gives.
                return MatcherUtils.find(matcher, 0, input)
            }


            // The GIF search's hits (ResultListAction kind 29 is its twin).
            else -> {
                val viewModel = first as ChatViewModel
                val results = second as List<Any?>
                // Null hits are dropped before the list is published.
                viewModel.gifResults.value = results.filterNotNull()
                // Emptiness is tested on the unfiltered list, so a list holding only nulls shows
                // no hits and no no-results message.
                viewModel.gifError.value = if (results.isEmpty()) "Sonuç yok" else ""
                return Unit
            }
        }
    }
}
