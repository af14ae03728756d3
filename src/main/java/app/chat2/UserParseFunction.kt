/*
 * Adapts JsonMappers.parseUser into a function value that maps a JSONObject to a User.
 */
package app.chat2

import org.json.JSONObject

object UserParseFunction: (JSONObject) -> User {

    override fun invoke(obj: JSONObject): User {
        return JsonMappers.parseUser(obj)
    }
}
