/*
 * Wraps parseUser so it can be passed where a JSONObject function is expected.
 */
package app.chat2

import org.json.JSONObject

object UserParserAlt : (JSONObject) -> Any? {
    override fun invoke(j: JSONObject) = parseUser(j)
}
