/*
 * Exposes JsonMappers.parseWireMessage as a function value, so it can be passed as a parser.
 */
package app.chat2

import org.json.JSONObject

internal object WireMessageParser2 : (JSONObject) -> Any {
    override fun invoke(obj: JSONObject): Any = JsonMappers.parseWireMessage(obj)
}
