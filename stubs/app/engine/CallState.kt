// Stand-in for a LiveKit internal state that takes updates (opcode 21): the last update and whether it came from
// the server.
package app.engine

import app.media.MediaFormatOptions

class CallState {
    var last: MediaFormatOptions? = null
        private set
    var fromServer: Boolean = false
        private set

    fun handleUpdate(update: MediaFormatOptions, fromServer: Boolean) {
        last = update
        this.fromServer = fromServer
    }
}
