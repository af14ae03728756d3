/*
 * Draws the bar shown over the input while replying or editing: the label and a one-line preview
 * of the message in a tinted row, plus a cancel button. Composer and changed go to q_2.call with
 * the body. The two file annotations join this function with the other AttachmentMenuKt files in
 * one Java facade class.
 */
@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Message
import app.chat2.messagePreview
import u2.q_2

/** The bar over the input while a message is answered or edited: [label] (who, or "Düzenleniyor"), the message, and a cancel. */
fun MessagePreviewBar(message: Message, label: String, onCancel: () -> Unit, composer: Composer, changed: Int) = q_2.call(composer, changed) {
    // ChatWidgets returns the colours as packed longs. Each one becomes a Color through its
    // unsigned bits, the same way for the background and both texts.
    Row(
        Modifier.fillMaxWidth().background(Color(ChatWidgets.reminderBannerColor().toULong())).padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the cancel button does not take. A long
        // preview therefore shrinks rather than pushing the button out.
        Column(Modifier.weight(1f)) {
            Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(ChatWidgets.secondaryTextColor().toULong()))
            // The preview comes from messagePreview, given 4, the message kind, its body and
            // whether deletedAt is set. It is cut to one line with an ellipsis.
            Text(messagePreview(4, message.kind, message.body, message.deletedAt != null), maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color(ChatWidgets.primaryTextColor().toULong()))
        }
        IconButton(onCancel) { Icon(Icons.Filled.Close, "Vazgeç") }
    }
}
