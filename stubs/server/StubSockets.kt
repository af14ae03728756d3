// Backend stand-in (stubs/server): the server side of the app's WebSocket (/v1/ws). Frames are
// {"v":1,"type","id","payload"}; a message sent by one member reaches the others as msg.new, the sender
// gets msg.ok; deletes (msg.deleted), receipts, typing and call signalling are relayed between the members, as
// app.media2.SocketEventHandler reads them.
package stubs.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class StubSockets(private val state: StubState) {
    private val byUser = HashMap<String, MutableList<WebSocket>>()

    fun online(userId: String): Boolean = synchronized(state) { byUser[userId].orEmpty().isNotEmpty() }

    fun listener(userId: String): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(state) {
            val first = byUser[userId].isNullOrEmpty()
            byUser.getOrPut(userId) { ArrayList() }.add(webSocket)
            if (first) presence(userId, "online")
            // A callee who opens the app from the call push gets the invite of a call still ringing (the push has no SDP).
            state.calls.values.filter { it.has("invite") && it.optString("caller_id") != userId && state.conversations[it.optString("conversation_id")]?.members?.containsKey(userId) == true }
                .forEach { webSocket.send(frame("call.invite", it.getJSONObject("invite"))) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(state) {
            val frame = runCatching { JSONObject(text) }.getOrNull() ?: return@synchronized
            handle(userId, webSocket, frame)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone(userId, webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(userId, webSocket)
    }

    private fun gone(userId: String, webSocket: WebSocket) = synchronized(state) {
        val list = byUser[userId] ?: return@synchronized
        if (list.remove(webSocket) && list.isEmpty()) {
            state.users[userId]?.lastSeen = now()
            presence(userId, "offline")
        }
    }

    /** Closes every socket of a user (sign-out, account deletion). */
    fun drop(userId: String) = synchronized(state) {
        byUser.remove(userId)?.forEach { it.close(4001, "signed out") }
    }

    /** Closes every open socket (1001, going away), as a server outage would. */
    fun dropAll() = synchronized(state) {
        val users = byUser.keys.toList()
        users.forEach { user -> byUser.remove(user)?.forEach { runCatching { it.close(1001, "unavailable") } } }
        users.forEach { state.users[it]?.lastSeen = now() }
    }

    fun closeAll() = synchronized(state) {
        byUser.values.flatten().forEach { runCatching { it.close(1001, "server stopping") } }
        byUser.clear()
    }

    private val rooms = HashMap<String, MutableMap<String, WebSocket>>()

    /**
     * A call room (/v1/sfu, for the LiveKit stand-in): the joiner learns who is there, the others
     * learn it joined, and each text frame a participant sends reaches the others as a "relay" frame.
     */
    fun roomListener(room: String, identity: String): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(state) {
            val members = rooms.getOrPut(room) { LinkedHashMap() }
            webSocket.send(JSONObject().put("type", "joined").put("room", room).put("identity", identity)
                .put("participants", org.json.JSONArray(members.keys.toList())).toString())
            members.values.forEach { it.send(JSONObject().put("type", "participant.joined").put("identity", identity).toString()) }
            members.put(identity, webSocket)?.close(4002, "replaced")
            Unit
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(state) {
            val data: Any = runCatching { JSONObject(text) }.getOrElse { text }
            val out = JSONObject().put("type", "relay").put("from", identity).put("data", data).toString()
            rooms[room].orEmpty().filter { it.value !== webSocket }.values.forEach { it.send(out) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = left(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = left(webSocket)

        private fun left(webSocket: WebSocket) = synchronized(state) {
            val members = rooms[room] ?: return@synchronized
            if (members[identity] !== webSocket) return@synchronized
            members.remove(identity)
            members.values.forEach { it.send(JSONObject().put("type", "participant.left").put("identity", identity).toString()) }
            if (members.isEmpty()) rooms.remove(room)
        }
    }

    fun frame(type: String, payload: JSONObject, id: String = newId()): String =
        JSONObject().put("v", 1).put("type", type).put("id", id).put("payload", payload).toString()

    /** Sends one frame to every socket of the given users, except one socket (the sender's). */
    fun sendTo(userIds: Collection<String>, type: String, payload: JSONObject, except: WebSocket? = null) = synchronized(state) {
        val text = frame(type, payload)
        userIds.toSet().forEach { user -> byUser[user].orEmpty().filter { it !== except }.forEach { it.send(text) } }
    }

    /**
     * A stored message goes to every member's sockets as msg.new (the sender's other devices see it too);
     * the sender hears msg.delivered for each other member who had a socket open to take it.
     */
    fun deliver(conv: StubConversation, message: StubMessage, except: WebSocket? = null) = synchronized(state) {
        conv.members.keys.forEach { member ->
            sendTo(listOf(member), "msg.new", message.toJson(member), except)
            if (member != message.senderId && byUser[member].orEmpty().isNotEmpty()) {
                sendTo(listOf(message.senderId), "msg.delivered", JSONObject().put("conversation_id", conv.id).put("seq", message.seq).put("user_id", member))
            }
        }
    }

    private fun presence(userId: String, status: String) {
        val payload = JSONObject().put("user_id", userId).put("state", status)
            .put("last_seen", if (status == "online") JSONObject.NULL else state.users[userId]?.lastSeen ?: JSONObject.NULL)
        sendTo(state.contactsOf(userId), "presence", payload)
    }

    private fun handle(userId: String, socket: WebSocket, frame: JSONObject) {
        val type = frame.optString("type")
        val id = frame.optString("id")
        val payload = frame.optJSONObject("payload") ?: JSONObject()
        try {
            when (type) {
                "msg.send" -> send(userId, socket, id, payload)
                "msg.read", "msg.delivered" -> {
                    val conv = state.conversation(payload.optString("conversation_id"), userId)
                    val seq = payload.optLong("seq")
                    if (type == "msg.read" && seq > (conv.readSeq[userId] ?: 0L)) conv.readSeq[userId] = seq
                    sendTo(conv.members.keys - userId, type, JSONObject().put("conversation_id", conv.id).put("seq", seq).put("user_id", userId))
                }
                "msg.delete" -> {
                    // Deletes for everyone: the sender (or an admin) leaves a placeholder, the members hear msg.deleted.
                    val conv = state.conversation(payload.optString("conversation_id"), userId)
                    val message = conv.messages.firstOrNull { it.id == payload.optString("message_id") }
                        ?: throw StubError(404, "message_not_found", "Mesaj bulunamadı")
                    if (message.senderId != userId && conv.members[userId] !in setOf("owner", "admin")) throw StubError(403, "forbidden", "Bu mesajı silemezsin")
                    message.deletedAt = message.deletedAt ?: now()
                    message.body = null
                    sendTo(conv.members.keys, "msg.deleted", JSONObject().put("conversation_id", conv.id).put("message_id", message.id))
                }
                "typing" -> {
                    val conv = state.conversation(payload.optString("conversation_id"), userId)
                    val on = if (payload.has("on")) payload.optBoolean("on") else payload.optBoolean("typing", true)
                    sendTo(conv.members.keys - userId, "typing", JSONObject().put("conversation_id", conv.id).put("user_id", userId).put("on", on))
                }
                "call.invite", "call.answer", "call.ice", "call.ringing", "call.reject", "call.hangup", "call.busy" -> call(userId, socket, type, payload)
                "ping" -> socket.send(frame("pong", JSONObject(), id))
                else -> socket.send(frame("error", JSONObject().put("code", "unknown_type").put("message", "Bilinmeyen çerçeve: $type").put("retryable", false), id))
            }
        } catch (e: StubError) {
            socket.send(frame("error", JSONObject().put("code", e.code).put("message", e.message).put("retryable", e.status == 429 || e.status >= 500), id))
        }
    }

    private fun send(userId: String, socket: WebSocket, id: String, payload: JSONObject) {
        state.floodNext.remove(userId)?.let { seconds ->
            socket.send(frame("flood.wait", JSONObject().put("retry_after", seconds).put("message", "Çok hızlı gönderiyorsun"), id))
            return
        }
        val conv = state.conversation(payload.optString("conversation_id"), userId)
        val (message, fresh) = state.postMessage(conv, userId, payload, payload.optString("client_id").ifBlank { id })
        socket.send(
            frame(
                "msg.ok",
                JSONObject().put("message_id", message.id).put("conversation_id", conv.id).put("seq", message.seq)
                    .put("created_at", message.createdAt).put("client_id", message.clientId),
                id,
            )
        )
        if (fresh) deliver(conv, message, socket)
    }

    /**
     * Call signalling: each frame goes to the other members of the call's conversation with the
     * sender named (user_id, caller_id, caller_name); the call is kept for GET /v1/calls.
     */
    private fun call(userId: String, socket: WebSocket, type: String, payload: JSONObject) {
        val callId = payload.optString("call_id")
        if (callId.isBlank()) throw StubError(400, "call_id_required", "Arama kimliği eksik")
        val record = state.calls[callId]
        val convId = payload.optString("conversation_id").ifBlank { record?.optString("conversation_id").orEmpty() }
        val conv = state.conversation(convId, userId)
        val others = conv.members.keys - userId
        val out = JSONObject(payload.toString()).put("conversation_id", conv.id).put("user_id", userId)
        when (type) {
            "call.invite" -> {
                if (record == null) {
                    state.calls[callId] = JSONObject().put("id", callId).put("conversation_id", conv.id).put("caller_id", userId)
                        .put("media", payload.optString("media", "audio")).put("status", "missed").put("created_at", now())
                        .put("started_ms", System.currentTimeMillis())
                }
                val caller = state.users[userId]
                out.put("caller_id", userId).put("caller_name", caller?.displayName?.ifBlank { caller.username.ifBlank { caller.phone } } ?: "Arama")
                state.calls[callId]?.put("invite", out)
                sendTo(others, type, out)
                // The caller hears it ring once a callee has a socket open.
                if (others.any { byUser[it].orEmpty().isNotEmpty() }) {
                    socket.send(frame("call.ringing", JSONObject().put("call_id", callId).put("conversation_id", conv.id)))
                }
            }
            "call.answer" -> {
                record?.remove("invite")
                record?.put("status", "answered")?.put("answered_ms", System.currentTimeMillis())
                sendTo(others, type, out)
            }
            "call.reject", "call.hangup", "call.busy" -> {
                if (record != null) {
                    record.remove("invite")
                    val answered = record.optLong("answered_ms")
                    if (answered > 0) record.put("duration_sec", ((System.currentTimeMillis() - answered) / 1000L).toInt())
                    record.put("status", if (answered > 0) "answered" else if (type == "call.hangup") "missed" else "rejected")
                }
                sendTo(others, type, out)
            }
            else -> sendTo(others, type, out)
        }
    }
}
