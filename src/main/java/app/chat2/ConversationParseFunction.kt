/*
 * Exposes parseConversation as a singleton JSONObject-to-Conversation function by delegation.
 */
package app.chat2

import org.json.JSONObject

internal object ConversationParseFunction : (JSONObject) -> Conversation by ::parseConversation
