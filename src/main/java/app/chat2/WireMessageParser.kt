/*
 * Exposes parseWireMessage as a reusable function value that turns JSON into Message.
 */
package app.chat2

import org.json.JSONObject

object WireMessageParser {
    @JvmField
    val PARSER: (JSONObject) -> Message = JsonMappers::parseWireMessage
}
