/*
 * Gathers unrelated callbacks into one class whose integer kind changes behaviour only in
 * profile-installer result logging and in toString. The companion holds standalone helpers that
 * convert hex and text to ByteString, map a camera use case to its FeatureType, and resolve a
 * session's required and preferred features into a FeatureGroup or an exception. The instance
 * methods supply microsecond clocks, a scheduler configuration per priority, a proto enum lookup
 * and a wrapper that swaps the factories of named components; most other overrides are empty. The
 * file-level suppression lets the code reach internal members such as the ByteString utf8 field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feature

import android.os.SystemClock
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import android.util.Log
import bytes.ByteChecks
import okio.ByteString
import camera.CacheDatabaseHelper
import camerafeature.FeatureCheck
import camerafeature.FeatureGroup
import camerafeature.FeatureType
import cameraimpl.CameraInfoData as CameraInfoInternal
import cameraimpl.UseCaseConfig
import com.google.firebase.components.ComponentRegistrar
import components.ComponentSpec
import events.Event
import featureresolve.FeatureGroupResolver
import featureresult.MissingUseCase
import featureresult.Resolved
import featureresult.Unsupported
import featureresult.UnsupportedUseCase
import features.GroupableFeature
import hexcodec.HexDigits
import javax.inject.Provider
import logging.DebugLog as Logger
import playback.MediaClock
import playback.PlaybackInput
import playback.PlaybackListener
import playback.PlaybackOutput
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
import scheduling.PriorityConfig
import scheduling.SchedulerConfig
import scheduling.SchedulerFlag
import shared.NamedFactory
import shared.StateCallback
import shared.StreamSharing
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.time.WallTimeClock
import videoutil.VideoUseCases
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * kind is read only by onResultReceived and toString; every other member behaves the same for all
 * kinds.
 */
class FeatureHelper(@JvmField val kind: Int) :
    com.google.protobuf.z_2<Int, ProtoEnum>,
    FeatureCheck,
    DiagnosticsCallback,
    Provider<SchedulerConfig>,
    MediaClock,
    PlaybackListener,
    livekit.org.webrtc.d1_2 {

    companion object {

        @JvmStatic
        fun String.decodeHex(): ByteString {
            // Two hex characters make one byte, so an odd length is rejected with
            // IllegalArgumentException before any decoding starts.
            require(length % 2 == 0) { "Unexpected hex string: $this" }

            val result = ByteArray(length / 2)
            for (i in result.indices) {
                // The first digit fills the high four bits and the second the low four; for "0aff"
                // the result is the bytes 0x0a and 0xff, the latter stored as -1.
                val d1 = HexDigits.decodeHexDigit(get(i * 2)) shl 4
                val d2 = HexDigits.decodeHexDigit(get(i * 2 + 1))
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun String.toByteString(): ByteString {
            // toByteArray encodes as UTF-8, and the source string is stored in the utf8 field so
            // it need not be decoded again from the bytes.
            val result = ByteString(toByteArray())
            result.utf8 = this
            return result
        }

        /**
         * Returns the [FeatureType] associated with the [UseCase].
         *
         * @return a [FeatureType] matching the use case, or [FeatureType.UNDEFINED]
         * if the feature cannot be determined.
         */
        @JvmStatic
        fun UseCase.toFeatureType(): FeatureType {
            // The checks run in this order, so a use case that passes more than one test gets the
            // first matching type.
            return when {
                this is Preview -> FeatureType.PREVIEW
                this is ImageCapture -> FeatureType.IMAGE_CAPTURE
                VideoUseCases.isVideoCapture(this) -> FeatureType.VIDEO_CAPTURE
                this is StreamSharing -> FeatureType.STREAM_SHARING
                else -> FeatureType.UNDEFINED
            }
        }

        @JvmStatic
        fun ByteArray.toByteString(): ByteString {
            val byteCount = size
            ByteChecks.checkOffsetAndCount(size.toLong(), 0L, byteCount.toLong())
            // The bytes are copied, so later writes to the source array do not change the
            // ByteString.
            return ByteString(copyOfRange(0, byteCount))
        }

        /** Resolve the feature group, or throw if it cannot be resolved; null when no features are requested */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun resolveFeatureGroup(
            session: CacheDatabaseHelper,
            cameraInfo: CameraInfoInternal
        ): FeatureGroup? {
            // The resolver is used only after every use-case check has passed.
            val resolver = FeatureGroupResolver(cameraInfo, 20)
            val preferredFeatures = session.preferredFeatures as List<GroupableFeature>
            session.toString()
            cameraInfo.lensFacing
            Logger.isLoggable(3, "ResolvedFeatureGroup")
            val requiredFeatures = session.requiredFeatures as Set<GroupableFeature>
            if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                return null
            }
            val useCases = session.useCases as List<UseCase>
            require(!(requiredFeatures.isEmpty() && preferredFeatures.isEmpty())) {
                "Must have at least one required or preferred feature"
            }

            // Every use case must map to a known feature type
            var result: Any? = null
            // The scan stops at the first use case with no feature type, and that failure is the
            // one thrown below.
            for (useCase in useCases) {
                if (useCase.toFeatureType() == FeatureType.UNDEFINED) {
                    result = UnsupportedUseCase(useCase)
                    break
                }
            }

            // Every required feature must have the use cases it depends on
            if (result == null) {
                // This runs only if every use case mapped; the first required feature with a
                // missing use case becomes the failure, and the remaining features are not
                // checked.
                for (feature in requiredFeatures) {
                    val missing = FeatureGroupResolver.findMissingUseCase(feature, useCases)
                    if (missing != null) {
                        result = missing
                        break
                    }
                }
            }

            // Preferred features lacking their use cases are left out
            if (result == null) {
                val applicableFeatures = ArrayList<GroupableFeature>()
                // A preferred feature with a missing use case is dropped instead of failing the
                // whole resolution, and the resolver receives only the remaining preferred
                // features along with the session.
                for (feature in preferredFeatures) {
                    val missing = FeatureGroupResolver.findMissingUseCase(feature, useCases)
                    if (missing != null) {
                        missing.toString()
                        Logger.isLoggable(3, "DefaultFeatureGroupResolver")
                    } else {
                        applicableFeatures.add(feature)
                    }
                }
                applicableFeatures.toString()
                Logger.isLoggable(3, "DefaultFeatureGroupResolver")
                result = resolver.resolve(session, applicableFeatures, 0, emptyList<Any>())
            }

            // Resolved returns its group; each failure type becomes an IllegalArgumentException
            // naming the use case or feature, and any other result type throws
            // NoWhenBranchMatchedException.
            when (result) {
                is Resolved -> {
                    val featureGroup = result.featureGroup
                    Objects.toString(featureGroup)
                    Logger.isLoggable(3, "ResolvedFeatureGroup")
                    return featureGroup
                }
                is Unsupported -> throw IllegalArgumentException("Feature group is not supported")
                is UnsupportedUseCase -> throw IllegalArgumentException("${result.useCase} is not supported")
                is MissingUseCase -> throw IllegalArgumentException(
                    "${result.missing} must be added for ${result.feature}"
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {}

    override fun a(values: FloatArray?, index: Int) {}

    /**
     * Kind 7 ignores results. Other kinds map the code to its name but log only codes 6, 7 and 8
     * as errors, passing data as the Throwable, so data must then be a Throwable or null. For
     * example, code 7 logs RESULT_IO_EXCEPTION, while code 1 returns without logging.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        when (kind) {
            7 -> {}
            else -> {
                val message = when (code) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                if (code != 6 && code != 7 && code != 8) {
                    return
                }
                Log.e("ProfileInstaller", message, data as Throwable?)
            }
        }
    }

    override fun onEvent(event: Event?) {}

    override fun convert(value: Int): ProtoEnum {
        // A number with no matching constant maps to UNRECOGNIZED instead of null.
        val result = ProtoEnum.forNumber(value)
        return result ?: ProtoEnum.UNRECOGNIZED
    }

    /**
     * Reads the monotonic nanosecond clock and truncates it to microseconds.
     */
    override fun uptimeMicros(): Long = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())

    /**
     * Reports false for every config, null included.
     */
    override fun isApplicable(config: UseCaseConfig?): Boolean = false

    /**
     * Builds one PriorityConfig per priority. DEFAULT gets 30000 and 86400000 and HIGHEST gets
     * 1000 and 86400000, both with no flags. VERY_LOW gets 86400000 twice, with DEVICE_IDLE as its
     * only flag.
     */
    override fun get(): SchedulerConfig {
        val clock = WallTimeClock()
        val configs = HashMap<Priority, PriorityConfig>()
        val flags: Set<SchedulerFlag>? = Collections.emptySet()
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.DEFAULT] = PriorityConfig(30000L, 86400000L, flags)
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.HIGHEST] = PriorityConfig(1000L, 86400000L, flags)
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        val idleFlags: Set<SchedulerFlag>? =
            Collections.unmodifiableSet(HashSet(Arrays.asList(SchedulerFlag.DEVICE_IDLE)))
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.VERY_LOW] = PriorityConfig(86400000L, 86400000L, idleFlags)
        // Three entries are set, so this throws if Priority has more than three values; a new
        // priority needs a matching entry above.
        if (configs.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return SchedulerConfig(clock, configs)
    }

    /**
     * Reads SystemClock's elapsed-realtime clock, which includes deep sleep, and truncates it to
     * microseconds.
     */
    override fun realtimeMicros(): Long = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos())

    override fun onReleased() {}

    override fun onInput(input: PlaybackInput?) {}

    override fun onOutput(output: PlaybackOutput?) {}

    @Suppress("UNCHECKED_CAST")
    fun wrapComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        val list = ArrayList<ComponentSpec>()
        // The output keeps the input's order and length, and a component without a name is added
        // unchanged.
        for (component in registrar.components as List<ComponentSpec>) {
            var wrapped = component
            val name = component.name
            if (name != null) {
                // A named component is rebuilt with every field copied except the factory, which
                // becomes a NamedFactory over the name and the original component.
                val factory = NamedFactory(9, name, component)
                wrapped = ComponentSpec(
                    name,
                    component.interfaces,
                    component.dependencies,
                    component.instantiation,
                    component.type,
                    factory,
                    component.events
                )
            }
            list.add(wrapped)
        }
        return list
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 1 returns a fixed metadata description, and every other kind falls back to the
            // default Object string.
            1 -> "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}"
            else -> super.toString()
        }
    }

    override fun onCallback(callback: StateCallback?) {}
}
