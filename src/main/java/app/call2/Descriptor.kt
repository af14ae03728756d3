/*
 * Pairs a section header and destination identity strings with a written length and shared atomic
 * chunk counter.
 */
package app.call2

import app.stream.SectionHeader
import java.util.concurrent.atomic.AtomicLong

internal data class Descriptor(
    val info: SectionHeader,
    val destinationIdentityStrings: List<String>,
    val writtenLength: Long = 0L,
    val nextChunkIndex: AtomicLong = AtomicLong(0L)
)
