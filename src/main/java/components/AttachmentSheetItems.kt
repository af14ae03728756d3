/*
 * Lays out the attachment sheet's entries in a full-width flow. It wraps after four per row,
 * spaces entries evenly across, and keeps rows 12 dp apart, with a semibold title on top when one
 * is given.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The attachment sheet's grid: an optional title over the entries, four to a row. */
@Composable
fun AttachmentSheetItems(modifier: Modifier, title: String?, content: @Composable () -> Unit) {
    Column(modifier) {
        // A null title draws nothing and leaves no gap, since the 8 dp pad sits only under a shown
        // title.
        if (title != null) Text(title, Modifier.padding(bottom = 8.dp), fontWeight = FontWeight.SemiBold)
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            maxItemsInEachRow = 4,
        ) { content() }
    }
}
