/*
 * Two suspend requests through the view model's API client, both carrying the session id. One
 * posts a call id, the other searches GIFs and parses the gifs array.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.chat2.ParserFunction
import app.chat2.Session

internal suspend fun sfuCallRequest(store: ChatViewModel, request: Session, callId: String) = store.apiClient.callApi("/v1/calls/sfu", request.sessionId, method = "POST", body = ApiClient.buildJson("call_id" to callId))

/**
 * The query is trimmed before it is encoded, so surrounding spaces never reach the server.
 */
internal suspend fun gifSearchRequest(store: ChatViewModel, request: Session, query: String) = JsonMappers.parseArray(store.apiClient.callApi("/v1/gifs/search?q=" + ApiClient.encodePathSegment(query.trim()), request.sessionId), "gifs", ParserFunction(2))
