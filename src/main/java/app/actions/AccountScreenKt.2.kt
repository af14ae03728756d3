@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.FilterChip
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.CallColors
import app.media2.ChatTheme
import app.media2.ColorPalette
import app.media2.ThemeManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Message time formatting, the theme colour getters, a helper that strips a leading
// '#' header line, and the privacy choice list with its chips.

// Formats an ISO instant as a time for today, "Dün" for yesterday, a weekday within the
// last week and a short date otherwise; blank or unparsable input gives "".
fun formatMessageTime(s1: String?): String {
    var s2 = ""
    if (s1 != null && !s1.isBlank()) {
        // Any parse failure is caught here and leaves s2 as "", so callers never see an exception.
        val result = runCatching {
            val time: ZonedDateTime = Instant.parse(s1).atZone(ZoneId.systemDefault())
            // Today comes from the system clock in the same default zone used for the converted
            // time, so both dates compare consistently.
            val date = LocalDate.now()
            val date1 = time.toLocalDate()
            when {
                date1 == date -> time.format(DateTimeFormatter.ofPattern("HH:mm"))
                date1 == date.minusDays(1L) -> "Dün"
                // This branch covers two to six days back. Dates later than today also reach it
                // and get a weekday name.
                time.toLocalDate().isAfter(date.minusDays(7L)) ->
                    time.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault()))
                else -> time.format(DateTimeFormatter.ofPattern("dd.MM.yy"))
            }
        }
        if (result.isSuccess) {
            s2 = result.getOrThrow()
        }
    }
    return s2
}

fun getPrimaryColor(): Color {
    // "classic" picks CallColors, and any other theme value falls back to ColorPalette.
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.primary.toULong())
    }
    return Color(ColorPalette.colorPrimary.toULong())
}

fun getSecondaryColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.warning.toULong())
    }
    return Color(ColorPalette.colorInfo.toULong())
}

fun getTertiaryColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.background.toULong())
    }
    return Color(ColorPalette.colorSurface.toULong())
}

fun getBorderColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.onPrimary.toULong())
    }
    return Color(ColorPalette.colorOnPrimary.toULong())
}

fun getTextColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.accent.toULong())
    }
    return Color(ColorPalette.colorHighlight.toULong())
}

// The chat screens' button and field styling: the theme's button colours, field colours and
// rounded button shape under the names the screens use.
val ChatButtonShape: Shape get() = ChatTheme.largePadding

@Composable
fun chatButtonColors(): ButtonColors = ChatTheme.buildShapes()

@Composable
fun chatTextFieldColors(): TextFieldColors = ChatTheme.buildColors()

fun stripHexPrefix(s1: String): String {
    var result = s1
    // Drops a header of exactly '#' plus six characters and a newline. For example, "#abcdef\nhi"
    // becomes "hi", while any other shape is returned unchanged.
    if (result.length >= 8 && result[0] == '#') {
        val character: Char? = if (7 < result.length) result[7] else null
        if (character != null && character == '\n') {
            result = result.substring(8)
        }
    }
    return result
}

@Composable
fun PrivacyChoiceList(title: String, selected: String, onSelect: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
        Text(
            text = title,
            color = getSecondaryColor(),
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            val options = listOf(
                Pair("everybody", "Herkes"),
                Pair("contacts", "Kişiler"),
                Pair("nobody", "Hiç kimse")
            )
            for ((a3, b2) in options) {
                // The value passed to onSelect is the key, not the label. A selected value
                // matching no key highlights no chip.
                val a4 = selected == a3
                FilterChip(
                    selected = a4,
                    onClick = { onSelect(a3) },
                    label = { Text(text = b2) }
                )
            }
        }
    }
}
