/*
 * Builds tab-style pickers. ChoiceRow draws a divider line and then one equal-width segment per
 * option, measuring its own width to switch to a compact layout. SegButton renders each segment in
 * the accent or secondary color depending on selection. IntervalOption is a separate text-button
 * picker that writes its value into a shared MutableState, so every option reading that state
 * stays in sync. ChoiceRow's selection is held by the caller and passed back in as selected.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.selection.selectable
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Segmented picker row: pass the current selection + onSelect; row handles styling.
 */
@Composable
private fun ChoiceRow(
    options: List<TabSpec>,
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    // BoxWithConstraints exposes the width actually given to this row, so the compact choice
    // follows the available space. For example, 320dp gives compact and 360dp does not.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Narrow screens get a lower row and compact buttons
        val compact = maxWidth < 340.dp
        Column(modifier = Modifier.fillMaxWidth()) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(
                        getOutlineColor()
                            .copy(alpha = 0.72f),
                    ),
            )
            // The row is 62dp high when compact and 68dp otherwise. selectableGroup groups the
            // segments so accessibility services treat them as one set.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (compact) 62.dp else 68.dp)
                    .selectableGroup(),
            ) {
                options.forEachIndexed { index, item ->
                    val onClick = remember(onSelect, index) { { onSelect(index) } }
                    // weight(1f) splits the row evenly, so three options each take a third. A
                    // selected value outside the option indices highlights no segment.
                    SegButton(selected == index, item, onClick, compact, Modifier.weight(1f).fillMaxHeight())
                }
            }
        }
    }
}

/** Text button for one interval choice; value 0 is shown as "off". */
@Composable
internal fun IntervalOption(
    value: Int,
    label: String,
    selection: MutableState<Int>,
) {
    // Clicking writes value into the shared state, which recomposes every option that reads it.
    TextButton(onClick = { selection.value = value }) {
        // A value of 0 ignores label and shows the fixed off text. The selected option gets the
        // accent color and semibold weight.
        Text(
            if (value == 0) "Kapalı" else label,
            fontSize = 12.sp,
            color = if (selection.value == value) {
                getAccentColor()
            } else {
                getTileSecondaryTextColor()
            },
            fontWeight = if (selection.value == value) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/** One segment of [ChoiceRow]: its icon over its label, accented while selected. */
@Composable
private fun SegButton(selected: Boolean, item: TabSpec, onClick: () -> Unit, compact: Boolean, modifier: Modifier) {
    // One color drives both the icon tint and the label, so the two always match.
    val color = if (selected) getAccentColor() else getTileSecondaryTextColor()
    Column(
        modifier.selectable(selected = selected, role = Role.Tab, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // contentDescription is null because the label below already names the segment.
        IconLabel(item.icon, size = if (compact) 20.dp else 24.dp, contentDescription = null, tint = color)
        Text(item.label, color = color, fontSize = if (compact) 11.sp else 12.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
    }
}
