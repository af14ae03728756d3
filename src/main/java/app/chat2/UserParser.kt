/*
 * Exposes parseUser as a function object that takes a JSONObject.
 */
package app.chat2

import org.json.JSONObject

object UserParser : (JSONObject) -> Any? {
    override fun invoke(j: JSONObject) = parseUser(j)
}
