/*
 * Exposes parseCommunity as a singleton JSONObject-to-Community function by delegation.
 */
package app.chat2

import org.json.JSONObject

internal object CommunityParseFunction : (JSONObject) -> Community by ::parseCommunity
