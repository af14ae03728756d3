/*
 * Renders one item of an emoji picker, selected by the constructor used. The first public
 * constructor builds an emoji cell that reports the tapped emoji. The second builds a circular
 * category tab that switches the shared selected category and clears the search query. The private
 * fields hold different types per variant, and invoke casts them back according to variant.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The fields are reused by both variants. In variant 0, selection is the observed selected emoji,
 * label the description prefix and callback the selection handler. In variant 1, selection is the
 * category fixed at construction, label the selected-category state and callback the search-query
 * state.
 */
class OptionRowContent private constructor(
    private val variant: Int,
    private val items: List<*>,
    private val selection: Any?,
    private val label: Any?,
    private val haptic: HapticFeedback,
    private val callback: Any?,
) {
    constructor(items: List<String>, selectedState: State<String?>, label: String, haptic: HapticFeedback, onSelect: (String) -> Unit) :
        this(0, items, selectedState, label, haptic, onSelect)

    internal constructor(items: List<WhyoEmojiCategory>, selection: WhyoEmojiCategory, selectedCategory: MutableState<WhyoEmojiCategory>, searchQuery: MutableState<String>, haptic: HapticFeedback) :
        this(1, items, selection, selectedCategory, haptic, searchQuery)

    // Variant 0 renders an emoji cell of the grid, variant 1 a category tab of the row.
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any, index: Int) {
        // index must be within items. scope is not read.
        when (variant) {
            0 -> {
                val emoji = items[index] as String
                val text = label as String
                val selectedState = selection as State<String?>
                val onSelect = callback as (String) -> Unit
                Box(
                    modifier = Modifier
                        .sizeIn(minWidth = 48.dp, minHeight = 48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .semantics {
                            // The description is the label text followed by the emoji.
                            contentDescription = "$text $emoji"
                            // Read when semantics are computed, so the selected state follows the
                            // current value of selectedState.
                            selected = selectedState.value == emoji
                        }
                        .clickable(role = Role.Button, onClick = app.actions.ChatOperationTask(haptic, onSelect, emoji, 2)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = emoji, fontSize = 28.sp)
                }
            }
            else -> {
                val category = items[index] as WhyoEmojiCategory
                val selectedCategory = label as MutableState<WhyoEmojiCategory>
                val searchQuery = callback as MutableState<String>
                // Compares by id against the category captured at construction. The
                // highlighted tab only moves when an instance is built with the new selection.
                val selected = category.id == (selection as WhyoEmojiCategory).id
                // The theme named "classic" takes its colors from CallColors, and every other
                // theme from ColorPalette. A selected tab uses the primary color at 17% alpha, and
                // an unselected tab uses the surface color.
                val backgroundColor = if (selected) {
                    Color((if (ThemeManager.getTheme() == "classic") CallColors.primary else ColorPalette.colorPrimary).toULong()).copy(alpha = 0.17f)
                } else {
                    Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong())
                }
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(backgroundColor)
                        .semantics { contentDescription = category.label }
                        .selectable(selected = selected, enabled = true, role = Role.Tab) {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            // Clearing the query in the same click means the newly chosen category
                            // is shown without a leftover search filter.
                            selectedCategory.value = category
                            searchQuery.value = ""
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = category.label, fontSize = 21.sp)
                }
            }
        }
    }
}
