package app.media2

import app.chat2.ApiClient
import app.chat2.BotInfo

/**
 * Bot API call for [bot]: variant 0 deletes the bot, any other variant
 * requests a new token and returns it.
 */
class BotTokenRequest(val variant: Int, val bot: BotInfo): Function2<ApiClient, String, Any?> {
    override fun invoke(api: ApiClient, token: String): Any? {
                return when (variant) {
                    0 -> {
                            // The id is path-encoded so it stays a single segment. The delete
                            // response is discarded and Unit returned.
                            api.callApi("/v1/bots/" + ApiClient.encodePathSegment(bot.id), token, "DELETE")
                            Unit
                        }
                    else -> {
                            // Returns the "token" field of the response body.
                            api.callApi("/v1/bots/" + ApiClient.encodePathSegment(bot.id) + "/token", token, "POST")
                                .getString("token")
                        }
                    }
            }
}
