/*
 * Holds the chat screen's fixed texts as ready-made composable lambdas, so callers can pass them
 * straight into button, chip, field and dialog slots without rebuilding a lambda on each
 * composition.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable

/** The fixed texts of the chat screen's buttons, chips and dialog titles. */
object ChatLabels {
    /**
     * The RowScope lambdas fit button content slots; the ones without a receiver below fit chip,
     * title and placeholder slots.
     */
    val leaveVoiceChatLabel: @Composable RowScope.() -> Unit = { Text("Ayrıl") }
    val reminderCompleteLabel: @Composable RowScope.() -> Unit = { Text("Tamam") }
    val reminderSnoozeLabel: @Composable RowScope.() -> Unit = { Text("Ertele") }
    val reminderDismissLabel: @Composable RowScope.() -> Unit = { Text("Kapat") }
    val acceptRequestLabel: @Composable RowScope.() -> Unit = { Text("Kabul et") }
    val reportRequestLabel: @Composable RowScope.() -> Unit = { Text("Şikâyet et") }
    val blockUserLabel: @Composable RowScope.() -> Unit = { Text("Engelle") }
    /**
     * Labels the decline action on a message request.
     */
    val declineRequestLabel: @Composable RowScope.() -> Unit = { Text("Sil") }
    val addTopicChip: @Composable () -> Unit = { Text("+ Konu") }
    val addTopicTitle: @Composable () -> Unit = { Text("Yeni konu") }
    val starredTitle: @Composable () -> Unit = { Text("Yıldızlı mesajlar") }
    /**
     * Shown as the search field's placeholder while the query is empty.
     */
    val searchPlaceholder: @Composable () -> Unit = { Text("Sohbette ara") }
    /**
     * The only icon entry; its string is a content description for accessibility services, not
     * visible text.
     */
    val scrollDownIcon: @Composable () -> Unit = { Icon(Icons.Filled.KeyboardArrowDown, "En alta in") }
}
