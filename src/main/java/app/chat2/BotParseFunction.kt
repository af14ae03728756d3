/*
 * Adapts JsonMappers.parseBot into a function value that takes a JSONObject.
 */
package app.chat2

import org.json.JSONObject

object BotParseFunction: (JSONObject) -> Any? {

    override fun invoke(obj: JSONObject): Any? {
        return JsonMappers.parseBot(obj)
    }
}
