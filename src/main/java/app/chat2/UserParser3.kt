/*
 * Exposes JsonMappers.parseUser as a function value, so it can be passed as a parser.
 */
package app.chat2

import org.json.JSONObject

internal object UserParser3 : (JSONObject) -> User {
    override fun invoke(obj: JSONObject): User = JsonMappers.parseUser(obj)
}
