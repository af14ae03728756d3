// Stands in for LiveKit's protobuf-lite messages under invented names in protocol: TrackRequest (AddTrackRequest, a
// track offered for publishing: size, source, simulcast layers, codecs), CodecSetting (SimulcastCodec: codec and track
// id) and their builders (b the message being built, c() copy-on-write, a() build), with the generated static setters.
package protocol

/** A protobuf-lite builder: b is the message, copied by c() before a change once a() has handed it out. */
open class MessageBuilder(@JvmField var b: Any, private val copy: (Any) -> Any) {
    private var built = false

    fun c() {
        if (built) {
            b = copy(b)
            built = false
        }
    }

    fun a(): Any {
        built = true
        return b
    }
}

class TrackRequestBuilder : MessageBuilder(TrackRequest(), { (it as TrackRequest).copy() })

class TrackRequest {
    var width = 0
    var height = 0

    /** The track's source as LiveKit's TrackSource number. */
    var source = 0
    val layers = ArrayList<Any?>()
    val codecs = ArrayList<CodecSetting>()

    fun copy(): TrackRequest = TrackRequest().also {
        it.width = width
        it.height = height
        it.source = source
        it.layers.addAll(layers)
        it.codecs.addAll(codecs)
    }

    companion object {
        @JvmStatic fun setWidth(request: TrackRequest, width: Int) { request.width = width }

        @JvmStatic fun setHeight(request: TrackRequest, height: Int) { request.height = height }

        @JvmStatic fun setSource(request: TrackRequest, source: Int) { request.source = source }

        @JvmStatic fun addAllLayers(request: TrackRequest, layers: List<*>) { request.layers.addAll(layers) }

        @JvmStatic fun addCodec(request: TrackRequest, codec: CodecSetting) { request.codecs.add(codec) }
    }
}

class CodecSetting {
    var codec = ""
    var id = ""

    companion object {
        @JvmStatic
        fun newBuilder(): MessageBuilder =
            MessageBuilder(CodecSetting()) { old -> CodecSetting().also { it.codec = (old as CodecSetting).codec; it.id = old.id } }

        @JvmStatic fun setCodec(setting: CodecSetting, codec: String) { setting.codec = codec }

        @JvmStatic fun setId(setting: CodecSetting, id: String) { setting.id = id }
    }
}
