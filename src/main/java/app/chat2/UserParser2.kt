/*
 * Exposes parseUser as a reusable function value that turns JSON into User.
 */
package app.chat2

import org.json.JSONObject

object UserParser2 {
    @JvmField
    val PARSER: (JSONObject) -> User = JsonMappers::parseUser
}
