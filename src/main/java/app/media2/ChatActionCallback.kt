/*
 * Maps each numeric action id to a fixed ChatViewModel operation, such as showing a notice or
 * message, toggling flags, switching input modes, clearing state, or starting uploads and reloads.
 * Most ids run only side effects and invoke returns Unit, but id 23 returns a MessageTimeline
 * built from the view model's messages. Some ids share an effect (5 and 6, 9 and 11, 12 and 13).
 * sessionRefreshLoop runs id 15 through runOnMain when a refresh fails with status 401 or 403.
 */
package app.media2

import app.welvitro.android.R
import org.json.JSONObject

/**
 * Runs one of the numbered chat actions on [viewModel]; [actionId] selects which one.
 */
class ChatActionCallback(val viewModel: ChatViewModel, val actionId: Int) : () -> Any {

    override fun invoke(): Any {
        when (actionId) {
            0 -> viewModel.showMessage("Davet ba\u011flant\u0131s\u0131 ge\u00e7ersiz ya da iptal edilmi\u015f")
            1 -> viewModel.setLoading(false)
            2 -> viewModel.showNotice("Cihaz ba\u011fland\u0131. Web oturum a\u00e7acak.")
            3 -> {
                viewModel.loadContacts()
                viewModel.showNotice("Ki\u015fi silindi")
            }
            4 -> viewModel.showMessage("\u015eik\u00e2yet iletildi")
            5 -> {
                viewModel.setScreenSharing(false)
                viewModel.showMessage("Yedek geri y\u00fcklendi")
            }
            6 -> {
                viewModel.setScreenSharing(false)
                viewModel.showMessage("Yedek geri y\u00fcklendi")
            }
            7 -> viewModel.pendingItems.clear()
            8 -> {
                viewModel.gifResults.value = emptyList()
                viewModel.gifError.value = "GIF aramas\u0131 yap\u0131lamad\u0131"
            }
            9 -> viewModel.showNotice("Gizli sohbet anahtar\u0131 haz\u0131r de\u011fil \u2014 mesaj g\u00f6nderilmedi")
            10 -> viewModel.showMessage("GIF g\u00f6nderilemedi")
            11 -> viewModel.showNotice("Gizli sohbet anahtar\u0131 haz\u0131r de\u011fil \u2014 mesaj g\u00f6nderilmedi")
            12 -> viewModel.showMessage(viewModel.appContext.getString(R.string.sticker_failed))
            13 -> viewModel.showMessage(viewModel.appContext.getString(R.string.sticker_failed))
            14 -> viewModel.refresh()
            15 -> {
                viewModel.showNotice("Oturumun sona erdi, l\u00fctfen yeniden giri\u015f yap")
                viewModel.signOut(false)
            }
            16 -> viewModel.uploadPendingCapture()
            17 -> {
                // Uploads the pending capture only when no one-time media is being prepared;
                // otherwise it shows a message instead. Id 16 uploads unconditionally.
                if (viewModel.isPreparingOneTimeMedia()) {
                    viewModel.showMessage("Tek seferlik medya haz\u0131rlan\u0131yor")
                } else {
                    viewModel.uploadPendingCapture()
                }
            }
            18 -> viewModel.setInputMode(3)
            19 -> viewModel.setInputMode(2)
            20 -> viewModel.clearInputMode()
            21 -> viewModel.setInputMode(1)
            22 -> {
                // Cycles the playback speed 1x -> 1.5x -> 2x -> 1x.
                val current = viewModel.voiceSpeed.floatValue
                // Any value other than exactly 1.0 or 1.5 resets to 1.0: 1.0 becomes 1.5, 1.5
                // becomes 2.0, and 2.0 or 1.25 becomes 1.0.
                var next = 1.0f
                if (current == 1.0f) {
                    next = 1.5f
                } else if (current == 1.5f) {
                    next = 2.0f
                }
                viewModel.voiceSpeed.floatValue = next
                val player = viewModel.player
                // The new speed reaches the player only in the Playing phase; otherwise only
                // voiceSpeed changes.
                if (player != null && viewModel.getPlaybackState().phase == ErrorReason.Playing) {
                    viewModel.applyPlaybackSpeed(player)
                }
            }
            23 -> {
                // Folds reaction, edit and pin events into the messages they target.
                val messages = viewModel.messages.toList()
                val ordered = messages.sortedWith(MessageOrdering(1))
                // Only non-meta messages can be targets; if two share an id, associateBy keeps the
                // later one in the ordering.
                val byId = ordered.filter { it.kind !in MessageMeta.metaTypes }.associateBy { it.id }
                val reactions = LinkedHashMap<String, MutableMap<String, String>>()
                val edits = HashMap<String, String>()
                val pins = HashMap<String, Pair<Boolean, Int>>()
                ordered.forEachIndexed { index, message ->
                    val type = message.kind
                    val senderId = message.senderId
                    // Deleted meta events are skipped, so deleting a reaction, edit or pin event
                    // cancels its effect.
                    if (type in MessageMeta.metaTypes && message.deletedAt == null) {
                        val content = message.body
                        // The event is ignored if its body is missing, longer than 16384
                        // characters, or invalid JSON (caught by runCatching), or if its target id
                        // "t" is not exactly 36 characters long.
                        val payload = if (content == null || content.length > 16384) {
                            null
                        } else {
                            runCatching {
                                val json = JSONObject(content)
                                val targetId = json.optString("t")
                                if (targetId.length != 36) {
                                    null
                                } else {
                                    // Fields are checked with has, so an absent key stays null
                                    // rather than becoming an empty string or false.
                                    val emoji = if (json.has("e")) json.optString("e") else null
                                    val body = if (json.has("b")) json.optString("b") else null
                                    val pinned = if (json.has("on")) json.optBoolean("on") else null
                                    MetaPayload(pinned, targetId, emoji, body)
                                }
                            }.getOrNull()
                        }
                        if (payload != null) {
                            val emoji = payload.emoji
                            val body = payload.body
                            val targetId = payload.targetId
                            val target = byId[targetId]
                            if (target != null) {
                                when (message.kind) {
                                    "edit" -> {
                                        // An edit is kept only if it comes from the target's
                                        // sender, targets a text message, has a non-blank body,
                                        // and is at most 86400000 ms newer than the target. For
                                        // example, an edit 23 hours later applies, but one 25
                                        // hours later is dropped.
                                        val age = MessageMeta.parseTimestamp(message.createdAt) -
                                            MessageMeta.parseTimestamp(target.createdAt)
                                        if (senderId == target.senderId && target.kind == "text" && body != null &&
                                            !body.isBlank() && age <= 86400000L
                                        ) {
                                            edits[targetId] = body
                                        }
                                    }
                                    "pin" -> pins[targetId] = Pair(payload.pinned == true, index)
                                    "reaction" -> {
                                        // The target's map is created even when a reaction is
                                        // removed, so a target can appear with an empty map. Each
                                        // sender keeps at most one emoji, and an empty or absent
                                        // emoji removes it.
                                        val reactors = reactions.getOrPut(targetId) { LinkedHashMap() }
                                        if (!emoji.isNullOrEmpty()) {
                                            reactors[senderId] = emoji
                                        } else {
                                            reactors.remove(senderId)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                val visible = ordered.filter { it.kind !in MessageMeta.metaTypes }.map { message ->
                    val edited = edits[message.id]
                    if (edited != null && message.deletedAt == null) message.copy(body = edited) else message
                }
                // Keeps targets whose latest pin event set pinning on and that still exist and are
                // not deleted. These are ordered with MessageOrdering(2), and at most three ids
                // are kept.
                val pinnedIds = pins.entries
                    .filter { entry ->
                        entry.value.first && byId[entry.key]?.deletedAt == null && byId.containsKey(entry.key)
                    }
                    .sortedWith(MessageOrdering(2))
                    .take(3)
                    .map { it.key }
                // Every edit key comes from byId, so this filter drops only targets that are
                // deleted.
                val editedIds = edits.keys.filter { byId[it]?.deletedAt == null }.toSet()
                return MessageTimeline(visible, editedIds, reactions, pinnedIds)
            }
            24 -> viewModel.replyTarget.value = null
            25 -> {
                // Loads more only while both an active call and an active conversation exist.
                val session = viewModel.getActiveCall()
                if (session != null) {
                    val conversation = viewModel.getActiveConversation()
                    if (conversation != null) {
                        viewModel.loadMore()
                    }
                }
            }
            else -> {
                // Any id outside 0 to 25, including a negative one, clears the pending dialog
                // action and hides the dialog.
                viewModel.dialogAction = null
                viewModel.dialogVisible.value = false
            }
        }
        return Unit
    }
}
