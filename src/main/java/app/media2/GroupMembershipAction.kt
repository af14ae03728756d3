/*
 * Joins or leaves a community group through the API, depending on mode. Both community and group
 * ids are path-encoded before they go into the URL.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.chat2.Community
import app.chat2.CommunityGroup

class GroupMembershipAction(
    val community: Community,
    val group: CommunityGroup,
    val mode: Int,
) : (ApiClient, String) -> Any {
    /**
     * The return type is Any, so callers must cast: mode 0 returns the parsed conversation, and
     * other modes return Unit.
     */
    override fun invoke(api: ApiClient, sessionId: String): Any = when (mode) {
        // Joins the group and returns the resulting conversation.
        0 -> JsonMappers.parseConversation(api.callApi(
            "/v1/communities/${ApiClient.encodePathSegment(community.id)}/groups/${ApiClient.encodePathSegment(group.id)}/join",
            sessionId,
            "POST").getJSONObject("conversation"))
        // Leaves the group.
        else -> {
            // The DELETE response is discarded; only an exception from callApi would reach the
            // caller.
            api.callApi(
                "/v1/communities/${ApiClient.encodePathSegment(community.id)}/groups/${ApiClient.encodePathSegment(group.id)}",
                sessionId,
                "DELETE")
            Unit
        }
    }

}
