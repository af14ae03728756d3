@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import java.time.format.DateTimeFormatter
import org.json.JSONObject


// Renders a message body by its type; structured types carry their data as JSON in the content.
@Composable
fun renderMessage(viewModel: ChatViewModel, message: Message, conversation: Conversation) {
    val content = message.body
    when (message.kind) {
        "view_once" -> renderImageMessage(viewModel, message)
        "call_link" -> {
            // A null content becomes "", which JSONObject rejects just like malformed JSON, so
            // json is null and every field below falls back.
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            // optBoolean yields false when "guest" is absent, so only an explicit guest flag picks
            // the first label.
            val label = if (json != null && json.optBoolean("guest"))
                "Misafir g\u00f6r\u00fc\u015fme ba\u011flant\u0131s\u0131"
            else
                "Arama ba\u011flant\u0131s\u0131"
            // Missing url gives "", so the text still shows the label line.
            val url = json?.optString("url") ?: ""
            Text(
                "$label\n$url",
                color = if (ThemeManager.theme == "classic") ClassicColors.accent else DefaultColors.accent
            )
        }
        "channel_post" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A blank or missing "t" falls back to the generic heading rather than showing
                // only the icon.
                val title = json?.optString("t") ?: ""
                Text(
                    "\ud83d\udce2 " + (if (title.isBlank()) "Kanal" else title),
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    json?.optString("p") ?: "",
                    color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                    fontSize = 13.sp
                )
            }
        }
        "file" -> DocumentCard(viewModel, message)
        "poll" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // optString returns "" for a missing key, so the fallback title appears only when
                // the JSON itself failed to parse.
                Text(
                    json?.optString("question") ?: "Anket",
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                val options = json?.optJSONArray("options")
                if (options != null) {
                    for (i in 0 until options.length()) {
                        val option = options.getJSONObject(i)
                        val optionId = option.optString("id")
                        val optionText = option.optString("text")
                        ActionButton(optionText, Modifier.fillMaxWidth(), true) {
                            // The vote is sent with the option's "id", not its position. A missing
                            // id is sent as "".
                            viewModel.votePoll(message, optionId)
                        }
                    }
                }
            }
        }
        "audio" -> voiceMessageContent(viewModel, conversation, message)
        "event" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    json?.optString("title") ?: "Etkinlik",
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    json?.optString("at") ?: "",
                    color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                    fontSize = 12.sp
                )
                Row(
                    Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ActionButton("Geliyorum", Modifier.weight(1f), true) { viewModel.sendAttachment(message, "going") }
                    ActionButton("Belki", Modifier.weight(1f)) { viewModel.sendAttachment(message, "maybe") }
                    ActionButton("Hay\u0131r", Modifier.weight(1f)) { viewModel.sendAttachment(message, "no") }
                }
            }
        }
        "contact" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            // Missing keys give "" through optString, so these fallbacks cover only content that
            // failed to parse.
            val name = json?.optString("display_name") ?: "Ki\u015fi"
            val username = json?.optString("username") ?: ""
            Text(
                "$name\n@$username",
                color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText
            )
        }
        "location" -> LocationItem(viewModel, message)
        "bot_card" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            val text = json?.optString("text") ?: ""
            val buttons = json?.optJSONArray("buttons")
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When the card has no usable "text", the raw content is shown instead, so
                // unparsable content still appears as plain text.
                renderText(viewModel, if (text.isBlank()) content ?: "" else text, conversation)
                if (buttons != null) {
                    // Read here in composable scope because the click lambdas below are not
                    // composable and cannot read LocalContext themselves.
                    val context = LocalContext.current
                    // At most 5 rows of at most 4 buttons each
                    for (i in 0 until minOf(buttons.length(), 5)) {
                        val row = buttons.optJSONArray(i) ?: continue
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            for (j in 0 until minOf(row.length(), 4)) {
                                val button = row.optJSONObject(j) ?: continue
                                val label = button.optString("text").trim()
                                val callbackData = button.optString("callback_data").trim()
                                val url = button.optString("url").trim()
                                // A button with no label is dropped. callback_data wins over url
                                // when both are present.
                                if (label.isEmpty()) continue
                                if (callbackData.isNotEmpty()) {
                                    ActionButton(label, Modifier.weight(1f)) {
                                        viewModel.sendBotCallback(message, callbackData)
                                    }
                                } else if (url.startsWith("https://")) {
                                    // Only https links are offered as buttons
                                    ActionButton(label + " \u2197", Modifier.weight(1f)) {
                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else -> renderText(viewModel, content ?: "", conversation)
    }
}
