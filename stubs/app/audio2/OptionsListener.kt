// Stands in for the LiveKit-side listener (named app.audio2.OptionsListener by the decompiler) that
// receives client options and is stopped and closed with its owner.
package app.audio2

import app.media.options.ClientOptions

interface OptionsListener {
    fun onOptions(options: ClientOptions)

    fun stop()

    fun close()
}
