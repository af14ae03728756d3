// Stand-ins for an MP4 muxer's internals (the recorder's, not served) under the names app.coroutines gives them,
// with what SwitchTask's add-track kind calls: the muxer session and its settings builder, vendor options, the
// track table kept in order, MediaFormat reads.
package app.coroutines

import android.media.MediaFormat

class CaptureHolder(val session: Any)

class CaptureSession(val builder: Any) {
    var closed = false
}

class SettingsBuilder {
    val options = ArrayList<VendorOption>()
    val trackTable = TrackTable()
    var nextTrackId = 1
    val tracks = ArrayList<TrackEntry>()

    fun addOption(option: VendorOption) {
        options.add(option)
    }

    class TrackTable {
        val entries = ArrayList<TrackEntry>()
    }
}

/** A metadata entry: its key, its bytes and their type code (23 = float). */
class VendorOption(val key: String, val value: ByteArray, val type: Int)

class TrackEntry(val id: Int, val frameRate: Int)

/** Orders tracks; kind 1 by track id. */
class SwitchComparator(val kind: Int) : Comparator<TrackEntry> {
    override fun compare(a: TrackEntry, b: TrackEntry): Int = a.id.compareTo(b.id)
}

class CaptureException(message: String?) : Exception(message)

object FormatUtils {
    fun getFloat(format: MediaFormat, key: String, fallback: Float): Float =
        if (format.containsKey(key)) format.getFloat(key) else fallback

    fun frameRate(format: MediaFormat): Int =
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(MediaFormat.KEY_FRAME_RATE) else 0
}
