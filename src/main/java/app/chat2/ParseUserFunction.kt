/*
 * Wraps parseUser as a function object that turns a JSONObject into a User.
 */
package app.chat2

import org.json.JSONObject

object ParseUserFunction : (JSONObject) -> User { override fun invoke(json: JSONObject) = parseUser(json) }
