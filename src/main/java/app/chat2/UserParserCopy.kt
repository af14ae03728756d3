/*
 * Delegates each JSONObject straight to parseUser and returns its result as Any?.
 */
package app.chat2

import org.json.JSONObject

object UserParserCopy : (JSONObject) -> Any? {
    override fun invoke(j: JSONObject) = parseUser(j)
}
