/*
 * Exposes parseUser as a singleton JSONObject-to-User function by delegation.
 */
package app.chat2

import org.json.JSONObject

internal object UserParseAdapter : (JSONObject) -> User by ::parseUser
