// Stands in for Twilio AudioSwitch's Logger (not served) as pb.AudioDeviceSwitch calls it, statically: the lines go
// to the app's AudioSwitch logger, SignalingLogger.
package pb

import app.call.SignalingLogger

internal object AudioLogger {
    private val logger = SignalingLogger()

    fun debug(tag: String, message: String) {
        logger.logDebug(tag, message)
    }
}
