/*
 * Turns one input value into one output, with the conversion chosen by the index fixed at
 * construction, so one class can stand in for many different lambdas. Many branches cast the input
 * to a JSONObject and build a hit, row or pair from its fields. Others hex-format a byte, build an
 * Android view from a Context, copy a Conversation, return a Compose transition, or pass fixed
 * text to n4.v_2.c. Each caller must pair an index with the input type its branch casts to, or the
 * cast throws ClassCastException.
 */
package app.chat2

import android.content.Context
import android.widget.ImageView
import app.welvitro.android.push.PushSession
import logging.DebugLog
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.ui.graphics.TransformOrigin
import org.json.JSONObject
import app.media2.roleActionMessage
import app.media2.GifView
import app.media2.GroupMemberAction
import app.media2.LabeledItem

/**
 * index picks the branch in invoke, and any value outside 0 to 28, negatives included, falls
 * through to the final else branch.
 */
class ParserFunction(val index: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                // Each JSON branch casts before it reads any field, so an input that is not a
                // JSONObject throws ClassCastException at this point.
                val obj = value as JSONObject
                return JsonMappers.parseLocationShare(obj)
            }
            1 -> {
                val obj = value as JSONObject
                val id = JsonMappers.optStringOr("id", "", obj)
                val handle = JsonMappers.optStringOr("handle", "", obj)
                val title = JsonMappers.optStringOr("title", "", obj)
                val about = JsonMappers.optStringOr("description", "", obj)
                // optInt gives 0 when member_count is missing or not numeric. channel defaults to
                // true rather than false when the key is absent.
                val memberCount = obj.optInt("member_count")
                val channel = obj.optBoolean("channel", true)
                return ChannelHit(
                    member_count = memberCount,
                    id = id,
                    handle = handle,
                    title = title,
                    description = about,
                    channel = channel,
                )
            }
            2 -> {
                val obj = value as JSONObject
                // getString throws JSONException when id, preview or url is missing, so the whole
                // call fails instead of producing a partial GifHit. Only title falls back to the
                // empty string passed in.
                val id = obj.getString("id")
                val title = JsonMappers.optStringOr("title", "", obj)
                val previewUrl = obj.getString("preview")
                val fullUrl = obj.getString("url")
                return GifHit(id, title, previewUrl, fullUrl)
            }
            3 -> {
                val obj = value as JSONObject
                val time = JsonMappers.optStringOr("created_at", "", obj)
                val at = ud.j_2.i1(16, time)
                val replace = ud.q_2.A0(at, 'T', ' ')
                val str = JsonMappers.optStringOr("actor", "", obj)
                val str2 = JsonMappers.optStringOr("action", "", obj)
                val str3 = JsonMappers.optStringOr("target", "", obj)
                val str4 = JsonMappers.optStringOr("detail", "", obj)
                // The five strings are passed to a8.a_2.E in this fixed order: time, actor,
                // action, target, detail.
                return a8.a_2.E(arrayOf(replace, str, str2, str3, str4))
            }
            4 -> {
                val obj = value as JSONObject
                // All four fields are read with "" supplied as the fallback, and none of them uses
                // a throwing getter.
                val optStringOr = JsonMappers.optStringOr("bot_id", "", obj)
                val optStringOr3 = JsonMappers.optStringOr("bot_username", "", obj)
                val optStringOr4 = JsonMappers.optStringOr("command", "", obj)
                val optStringOr5 = JsonMappers.optStringOr("description", "", obj)
                return BotSlashCommand(
                    botId = optStringOr,
                    botUsername = optStringOr3,
                    command = optStringOr4,
                    description = optStringOr5,
                )
            }
            5 -> {
                val obj = value as JSONObject
                // Both keys use getString, so a missing one throws JSONException. This pair is
                // (message id, conversation id), whereas branch 6 puts the conversation id first
                // and the body second.
                val messageId = obj.getString("message_id")
                val conversationId = obj.getString("conversation_id")
                return Pair(messageId, conversationId)
            }
            6 -> {
                val obj = value as JSONObject
                val computedOwnerId = obj.getString("conversation_id")
                val text = obj.getString("body")
                return Pair(computedOwnerId, text)
            }
            7 -> {
                val obj = value as JSONObject
                val id = JsonMappers.optStringOr("id", "", obj)
                val conversationId = JsonMappers.optStringOr("conversation_id", "", obj)
                // The third CallRow argument comes from the "media" key, and duration_sec becomes
                // 0 when it is absent.
                val peerUserId = JsonMappers.optStringOr("media", "", obj)
                val status = JsonMappers.optStringOr("status", "", obj)
                val duration = obj.optInt("duration_sec")
                val timestamp = JsonMappers.optStringOr("created_at", "", obj)
                // When peer is a JSON object it is parsed with JsonMappers.parseUser; when it is
                // missing or not an object, the field is left null.
                val optJSONObject = obj.optJSONObject("peer")
                
                return CallRow(id, conversationId, peerUserId, status, duration, timestamp, if (optJSONObject != null) JsonMappers.parseUser(optJSONObject) else null)
            }
            8 -> {
                val obj = value as JSONObject
                val id = JsonMappers.optStringOr("id", "", obj)
                val userId = JsonMappers.optStringOr("user_id", "", obj)
                val text = JsonMappers.optStringOr("body", "", obj)
                val mediaType = JsonMappers.optStringOr("media_url", "", obj)
                val createdAt = JsonMappers.optStringOr("created_at", "", obj)
                // views defaults to 0 and viewed defaults to false. author follows the same
                // optional parseUser rule as peer in branch 7.
                val viewsCount = obj.optInt("views")
                val viewedByMe = obj.optBoolean("viewed")
                val optJSONObject = obj.optJSONObject("author")
                
                return StatusRow(
                    id = id,
                    user_id = userId,
                    body = text,
                    media_url = mediaType,
                    created_at = createdAt,
                    views = viewsCount,
                    viewed = viewedByMe,
                    author = if (optJSONObject != null) JsonMappers.parseUser(optJSONObject) else null,
                    media_kind = JsonMappers.optStringOr("media_kind", "", obj),
                )
            }
            9 -> {
                val obj = value as JSONObject
                val conversationId = JsonMappers.optStringOr("conversation_id", "", obj)
                val messageId = JsonMappers.optStringOr("message_id", "", obj)
                // seq defaults to 0 when missing. The seven values are passed by position, so
                // their order must match HistoryHit's constructor.
                val seq = obj.optLong("seq")
                val excerpt = JsonMappers.optStringOr("snippet", "", obj)
                val timestamp = JsonMappers.optStringOr("created_at", "", obj)
                val title = JsonMappers.optStringOr("title", "", obj)
                val kind = JsonMappers.optStringOr("kind", "", obj)
                
                return HistoryHit(conversationId, messageId, seq, excerpt, timestamp, title, kind)
            }
            10 -> {
                val byteValue = value as Byte
                // %02x prints a Byte as its unsigned value in two lower-case hex digits, so 10
                // gives "0a" and -1 gives "ff".
                return String.format("%02x", byteValue)
            }
            11 -> {
                // Formats the byte the same way as branch 10.
                val byteValue = value as Byte
                return String.format("%02x", byteValue)
            }
            12 -> {
                val obj = value as JSONObject
                // Only id is required here. A missing member_count or joined gives 0 or false.
                val id = obj.getString("id")
                val title = JsonMappers.optStringOr("title", "", obj)
                val memberCount = obj.optInt("member_count")
                val joinedByMe = obj.optBoolean("joined")
                return CommunityGroup(id, title, memberCount, joinedByMe)
            }
            13 -> {
                val obj = value as JSONObject
                return PackSticker(
                    mediaId = obj.getString("media_id"),
                    emoji = JsonMappers.optStringOr("emoji", "", obj),
                )
            }
            14 -> {
                val obj = value as JSONObject
                val userId = JsonMappers.optStringOr("user_id", "", obj)
                val deviceId = JsonMappers.optStringOr("device_id", "", obj)
                val identityHex = JsonMappers.optStringOr("identity_pubkey", "", obj)
                // live and v2 both default to false, so an entry without a v2 key is built with v2
                // set to false.
                val isLive = obj.optBoolean("live")
                return SealTarget(
                    user_id = userId,
                    device_id = deviceId,
                    identity_pubkey = identityHex,
                    live = isLive,
                    v2 = obj.optBoolean("v2"),
                )
            }
            15 -> {
                val matchGroups = value as ud.f_2
                return matchGroups.a.group()
            }
            16 -> {
                // This branch delegates to PushSession.hexByte instead of using the String.format
                // call that branches 10 and 11 use.
                return PushSession.hexByte(value as Byte)
            }
            17 -> {
                return true
            }
            18 -> {
                DebugLog.isLoggable(3, "CXCP")
                return Unit
            }
            19 -> {
                DebugLog.isLoggable(3, "CXCP")
                return Unit
            }
            20 -> {
                return Unit
            }
            21 -> {
                val frame = GifView(value as Context)
                // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this GifView draws through a
                // software layer instead of a hardware one.
                frame.setLayerType(1, null)
                return frame
            }
            22 -> {
                // The value is returned unchanged, but an Int or any other boxed type that is not
                // Long throws ClassCastException.
                return value as Long
            }
            23 -> {
                val att = ImageView(value as Context)
                // FIT_CENTER scales the image to fit inside the view, keeps its aspect ratio and
                // centres it.
                att.setScaleType(ImageView.ScaleType.FIT_CENTER)
                return att
            }
            24 -> {
                return Unit
            }
            25 -> {
                // copy returns a new Conversation with only pinned cleared and leaves the input
                // instance as it was.
                return (value as Conversation).copy(pinned = false)
            }
            26 -> {
                // On entry the content fades in over 140 ms while growing from 72% size about the
                // centre over 160 ms. On exit both the fade and the shrink back to 72% take 90 ms,
                // so content leaves faster than it appears.
                val fadeIn = fadeIn(tween(140))
                val scaleIn = scaleIn(tween(160), 0.72f, TransformOrigin.Center)
                val animations = fadeIn + scaleIn
                val fadeOut = fadeOut(tween(90))
                val scaleOut = scaleOut(tween(90), 0.72f, TransformOrigin.Center)
                val exitTransition = fadeOut + scaleOut
                return ContentTransform(animations, exitTransition)
            }
            27 -> {
                return (value as LabeledItem).label()
            }
            28 -> {
                // Passes the input, cast to n4.k_2, together with a fixed literal label.
                n4.v_2.c(value as n4.k_2, "Ses kaydını iptal et")
                return Unit
            }
            else -> {
                // This branch also handles every index outside 0 to 28. It passes the text that
                // roleActionMessage builds for GroupMemberAction.Leave, called with an empty first
                // argument and false.
                n4.v_2.c(value as n4.k_2, roleActionMessage("", GroupMemberAction.Leave, false))
                return Unit
            }
        }
    }
}
