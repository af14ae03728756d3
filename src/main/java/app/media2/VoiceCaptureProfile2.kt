/*
 * An audio source with optional sample and bit rates; toString names it VoiceCaptureProfile.
 */
package app.media2

internal data class VoiceCaptureProfile2(val audioSource: Int, val sampleRate: Int?, val bitRate: Int?) {
    override fun toString(): String =
        "VoiceCaptureProfile(audioSource=$audioSource, sampleRate=$sampleRate, bitRate=$bitRate)"
}
