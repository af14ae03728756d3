// Stand-in for a LiveKit internal update value (opcode 21 hands it to CallState.handleUpdate).
package app.media

class MediaFormatOptions(val values: Map<String, Any?> = emptyMap())
