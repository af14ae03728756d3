/*
 * Compose pieces for a chat screen, plus a few plain helpers. They include a sticker picker that
 * loads a sticker list once, filters it by case- and accent-insensitive word matching and shows it
 * in a grid, and a search dialog that passes its text to the view model. There are also waveform
 * bar canvases, a three-column action grid, a bottom tab row with animated tabs and badges, a
 * selection top bar and a confirm dialog. Colours are picked per composition from ThemeManager,
 * where the "classic" theme switches between CallColors and ColorPalette. AppIcon is the shared
 * icon renderer, and the helpers format durations, parse the sticker JSON and build the voice
 * playback status text.
 */
@file:JvmName("PickerUiKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import org.json.JSONArray
import org.json.JSONException
import java.text.Normalizer
import java.util.Locale

@Composable
fun StickerSearchScreen(vm: ChatViewModel, onClose: () -> Unit) {
    // The query lives only in this composable's remembered state, so it starts empty again
    // whenever the dialog leaves and re-enters composition.
    var query by remember { mutableStateOf("") }

    // Keyed on query, so every edit cancels the previous effect run and starts a new one that
    // calls search with the latest text, including once with the empty string on first
    // composition.
    LaunchedEffect(query) {
        vm.search(query)
    }

    // Dismissing outside the dialog and pressing OK both only call onClose; the dialog has no
    // separate confirm action, so results come solely from the search calls above.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = onClose) {
                Text(stringResource(android.R.string.ok))
            }
        },
        title = { Text("Ara") },
        text = {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                singleLine = true
            )
        }
    )
}

/**
 * Shows either the sticker browser or, after the user switches to it, the caller-supplied keyboard
 * view in its place. Stickers load asynchronously, so the grid starts empty and the status text
 * can appear only after loading ends.
 */
@Composable
fun StickerPickerContent(
    modifier: Modifier,
    onGifPick: () -> Unit,
    onBackspace: () -> Unit,
    keyboardView: (@Composable (Modifier) -> Unit)?,
    onPick: (StickerInfo) -> Unit
) {
    val ctx = LocalContext.current
    // Only the language part of the first configured locale is used; it decides whether grid cells
    // show the Turkish or the English name.
    val locale = LocalConfiguration.current.locales[0].language

    var search by remember { mutableStateOf("") }
    var error by remember { mutableStateOf(false) }
    // Separates still loading from loaded with nothing to show, so the empty or failed message is
    // not flashed before the list arrives.
    var loaded by remember { mutableStateOf(false) }
    var all by remember { mutableStateOf<List<StickerInfo>>(emptyList()) }

    // Runs when the picker enters composition and again if the Context changes. loaded is set
    // after both the success and the failure path, so a failed load leaves all empty with error
    // true, and the message below then reports failure.
    LaunchedEffect(ctx) {
        try {
            all = loadStickerItems(ctx)
        } catch (e: Exception) {
            error = true
        }
        loaded = true
    }

    // Stays false when no keyboardView is given, because the button that sets it is only shown
    // when one exists.
    var showKeyboard by remember { mutableStateOf(false) }

    val bg = if (ThemeManager.getTheme() == "classic") Color(CallColors.surface.toULong())
    else Color(ColorPalette.colorOnPrimary.toULong())

    // In keyboard mode the composable returns early, so the search field and grid leave
    // composition. The remembered search text and loaded list are declared above this point, so
    // they survive and reappear when the back button flips the flag.
    if (showKeyboard && keyboardView != null) {
        Column(modifier.fillMaxWidth().background(bg)) {
            IconButton(onClick = { showKeyboard = false }) {
                AppIcon(R.drawable.ic_vec_back, size = 24.dp, tint = Color.Unspecified)
            }
            // weight(1f) lets the keyboard fill whatever height the caller's modifier gives the
            // column below the back button.
            keyboardView(Modifier.weight(1f))
        }
        return
    }

    Column(modifier.fillMaxWidth().background(bg).padding(8.dp)) {
        Row {
            IconButton(onClick = onBackspace) {
                AppIcon(R.drawable.ic_vec_back, size = 24.dp, tint = Color.Unspecified)
            }
            IconButton(onClick = onGifPick) {
                Text("GIF")
            }
            if (keyboardView != null) {
                IconButton(onClick = { showKeyboard = true }) {
                    Text("ABC")
                }
            }
        }

        OutlinedTextField(
            value = search,
            onValueChange = { search = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Ara") },
            singleLine = true
        )

        // Arama filtresi
        val words = search.lowercase(
            Locale.forLanguageTag("tr")
        ).replace('ı', 'i').let {
            // The query is lowercased with Turkish rules and dotless ı is folded into i. NFD then
            // splits accented letters into a base letter plus a combining mark, and the \p{M}
            // removal drops the marks. Example: "Çiçek IŞIK" lowercases to "çiçek ışık", folds to
            // "çiçek işik", strips to "cicek isik" and splits into ["cicek", "isik"].
            Normalizer.normalize(it, Normalizer.Form.NFD)
        }.replace("\\p{M}".toRegex(), "").trim().split("\\s+".toRegex())
            .filter { it.isNotBlank() }

        // Blank or whitespace-only input yields no words, because splitting an empty string gives
        // one empty entry that the filter removes, so the whole list is shown.
        val filtered = if (words.isEmpty()) {
            all
        } else {
            // Each sticker's Turkish name, English name and keywords are normalized the same way
            // as the query. A sticker matches only if every query word occurs as a substring of
            // that combined key, in any order. Example: query "kedi uyku" matches a key containing
            // "uykucu kedi".
            all.filter { s ->
                val key = "${s.trName} ${s.enName} ${s.keywords}".lowercase(
                    Locale.forLanguageTag("tr")
                ).replace('ı', 'i').let {
                    Normalizer.normalize(it, Normalizer.Form.NFD)
                }.replace("\\p{M}".toRegex(), "")
                words.all { it in key }
            }
        }

        // Shown only after loading finishes. When error is true the list is always empty, so the
        // failure text is picked; otherwise the message means nothing matched or the list had no
        // entries.
        if (loaded && filtered.isEmpty()) {
            Text(
                text = stringResource(if (error) R.string.sticker_failed else R.string.sticker_empty),
                color = if (ThemeManager.getTheme() == "classic") Color(CallColors.surface.toULong()) else Color(ColorPalette.colorSurface.toULong())
            )
        }

        // Adaptive(76.dp) fits as many columns of at least 76dp as the width allows. With the 6dp
        // spacing the count for width W is (W + 6) / (76 + 6), rounded down, so 360dp gives 4.
        // weight(1f) gives the grid the height left under the search field.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(76.dp),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Cells show only the localized name as clickable text; a tap hands the whole
            // StickerInfo to onPick.
            items(filtered) { sticker ->
                Text(
                    text = if (locale == "tr") sticker.trName else sticker.enName,
                    modifier = Modifier.clickable { onPick(sticker) }
                )
            }
        }
    }
}

/**
 * Draws a static waveform in which each level becomes one rounded bar, coloured by how far
 * playback has got. progress is compared with a fraction of the bar count, so it is read on a 0..1
 * scale.
 */
@Composable
@JvmName("LevelBars")
fun LevelBars(
    levels: List<Float>,
    progress: Float,
    modifier: Modifier,
    activeColor: Color,
    inactiveColor: Color
) {
    Canvas(modifier) {
        if (levels.isEmpty()) return@Canvas
        // Each level gets an equal slot of width divided by count, and the bar takes 60% of that
        // slot, centred in it. Example: 200px wide with 10 levels gives step 20, barWidth 12 and a
        // 4px gap on each side.
        val step = size.width / levels.size
        val barWidth = step * 0.6f
        // Levels are clamped to 0..1 and scaled to the canvas height. The height never drops below
        // barWidth, so a silent sample still draws as a round dot centred vertically, since the
        // corner radius is half the width.
        levels.forEachIndexed { index, level ->
            val barHeight = (level.coerceIn(0f, 1f) * size.height).coerceAtLeast(barWidth)
            // Oynatılan kısım aktif renkte çizilir
            val played = (index + 1) / levels.size.toFloat() <= progress
            // A bar counts as played once the fraction (index+1)/size is at most progress.
            // Example: 4 levels with progress 0.5 colour bars 0 and 1 (0.25 and 0.5) active and
            // bars 2 and 3 inactive; progress 0 leaves all bars inactive.
            drawRoundRect(
                color = if (played) activeColor else inactiveColor,
                topLeft = Offset(index * step + (step - barWidth) / 2, (size.height - barHeight) / 2),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2)
            )
        }
    }
}

/**
 * Uses the same bar geometry as LevelBars but draws every bar in one colour, with no played and
 * unplayed split.
 */
@Composable
@JvmName("LiveLevelBars")
fun LiveLevelBars(levels: List<Float>, modifier: Modifier, color: Color) {
    Canvas(modifier) {
        if (levels.isEmpty()) return@Canvas
        val step = size.width / levels.size
        val barWidth = step * 0.6f
        levels.forEachIndexed { index, level ->
            val barHeight = (level.coerceIn(0f, 1f) * size.height).coerceAtLeast(barWidth)
            drawRoundRect(
                color = color,
                topLeft = Offset(index * step + (step - barWidth) / 2, (size.height - barHeight) / 2),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2)
            )
        }
    }
}

@Composable
fun ActionGrid(actions: List<QuickAction>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp)
    ) {
        // Actions are laid out three per row in list order; an empty list draws only the padded
        // column.
        actions.chunked(3).forEach { row ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Each cell has weight 1f, so the three slots in a row share the width equally and
                // the whole cell area is the click target.
                row.forEach { action ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(onClick = action.onClick)
                            .padding(vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .size(52.dp)
                                .clip(CircleShape)
                                .background(action.disc),
                            contentAlignment = Alignment.Center
                        ) {
                            AppIcon(action.icon, size = 24.dp, tint = Color.White)
                        }
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = action.label,
                            color = if (action.danger) {
                                // Danger actions use the theme's error colour and the others its
                                // on-surface colour; the theme is re-read on every composition.
                                if (ThemeManager.getTheme() == "classic") Color(CallColors.error.toULong()) else Color(ColorPalette.colorError.toULong())
                            } else if (ThemeManager.getTheme() == "classic") {
                                Color(CallColors.accent.toULong())
                            } else {
                                Color(ColorPalette.colorOnSurface.toULong())
                            },
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1
                        )
                    }
                }
                // Eksik sütunları boşluk ile doldur (eşit genişlik)
                repeat(3 - row.size) {
                    // A short last row gets one weighted spacer per missing slot, so its items
                    // keep one-third width instead of stretching. Example: 7 actions make rows of
                    // 3, 3 and 1, and the last row adds 2 spacers.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

// ==================== KATEGORİ SEKMELERİ ====================
@Composable
fun CategoryTabs(selected: Int, onSelect: (Int) -> Unit, chatBadge: Int, statusBadge: Int, callBadge: Int) {
    // Sekme tanımları: (etiket, ikon, rozet sayısı)
    val tabs = listOf(
        TabSpec("Sohbetler", R.drawable.ic_vec_chat, chatBadge),
        TabSpec("Aramalar", R.drawable.ic_vec_call, callBadge),
        TabSpec("Hikâyeler", R.drawable.ic_vec_status, statusBadge),
    )

    // BoxWithConstraints exposes the width the bar is given; below 360dp every tab switches to its
    // compact sizes.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (ThemeManager.getTheme() == "classic") Color(CallColors.surface.toULong()) else Color(ColorPalette.colorOnPrimary.toULong()))
            .navigationBarsPadding()
    ) {
        val compact = maxWidth < 360.dp
        Row(Modifier.fillMaxWidth()) {
            // The index passed to onSelect and compared with selected is the tab's position in
            // tabs. Index 1 is therefore the tab with callBadge and index 2 the one with
            // statusBadge, whatever the parameter order.
            tabs.forEachIndexed { index, tab ->
                TabItem(
                    selected = selected == index,
                    tab = tab,
                    onClick = { onSelect(index) },
                    compact = compact,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Renders a drawable at a square size, either as an untinted image or as a tinted icon.
 */
@Composable
fun AppIcon(
    iconRes: Int,
    modifier: Modifier = Modifier,
    size: Dp,
    contentDescription: String? = null,
    tint: Color
) {
    // Büyük ve renklendirilmemiş ikonlar resim olarak çizilir
    if (size >= 80.dp && tint == Color.Unspecified) {
        // Only icons of 80dp or more with no tint are drawn as an Image, cropped to fill the
        // square and keeping their own colours.
        Image(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = modifier.size(size),
            contentScale = ContentScale.Crop
        )
    } else {
        // Every other case uses Icon, where Color.Unspecified is replaced by the ambient content
        // colour. Example: the 24dp back buttons in the picker pass Unspecified, so they are drawn
        // in LocalContentColor.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = modifier.size(size),
            tint = if (tint == Color.Unspecified) LocalContentColor.current else tint
        )
    }
}

/**
 * AppIcon as the hand-expanded callers call it (PickerUiKt.IconLabel): the size in dp, the tint as a packed colour
 * (Unspecified takes the content colour), the composer and the changed/default words.
 */
fun IconLabel(
    iconRes: Int,
    modifier: Modifier?,
    size: Float,
    contentDescription: String?,
    tint: Long,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
    default: Int
) = u2.q_2.call(composer, 0) {
    AppIcon(iconRes, modifier ?: Modifier, size.dp, contentDescription, Color(tint.toULong()))
}

@Composable
fun SelectionActionBar(onClose: () -> Unit, actions: List<QuickAction>) {
    // Top bar laid out as a close button, then a text taking the remaining width, then one round
    // button per action in list order.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(topBarColor())
            .statusBarsPadding()
            .padding(start = 2.dp, top = 4.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clipping before clickable keeps the ripple within the 42dp circle that serves as the
        // touch target.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 22.dp),
                    onClick = onClose
                ),
            contentAlignment = Alignment.Center
        ) {
            AppIcon(R.drawable.ic_vec_back, size = 22.dp, contentDescription = "Kapat", tint = topBarContentColor())
        }
        Text(
            text = "1",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            color = topBarContentColor(),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
        // remember runs at the same position for each action, so each interaction source is tied
        // to the action's index; reordering the list reuses sources by position.
        actions.forEach { action ->
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 22.dp),
                        onClick = action.onClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                AppIcon(
                    action.icon,
                    size = 22.dp,
                    contentDescription = action.label,
                    tint = if (action.danger) {
                        // Uses the same danger and normal colour rule as the ActionGrid labels,
                        // applied here to the icon tint.
                        if (ThemeManager.getTheme() == "classic") Color(CallColors.error.toULong()) else Color(ColorPalette.colorError.toULong())
                    } else if (ThemeManager.getTheme() == "classic") {
                        Color(CallColors.accent.toULong())
                    } else {
                        Color(ColorPalette.colorOnSurface.toULong())
                    }
                )
            }
        }
    }
}

// ==================== SEKME ÖĞESİ ====================
@Composable
fun TabItem(
    selected: Boolean,
    tab: TabSpec,
    onClick: () -> Unit,
    compact: Boolean,
    modifier: Modifier
) {
    val haptic = LocalHapticFeedback.current
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is handed to selectable below, so pressed reflects touches
    // anywhere on the tab.
    val pressed by interactionSource.collectIsPressedAsState()

    // Basılıyken küçülür, seçili değilse biraz küçük durur
    val itemScale by animateFloatAsState(
        targetValue = if (pressed) 0.86f else if (selected) 1.0f else 0.96f,
        animationSpec = spring(dampingRatio = 0.42f, stiffness = 560f),
        label = "tabPress"
    )
    // The scale targets 0.86 while pressed, 1.0 when selected and 0.96 otherwise. The spring's
    // damping ratio of 0.42 is below 1, so it overshoots and settles with a bounce. glow fades the
    // highlight pill's alpha from 0 to 1 when the tab becomes selected.
    val glow by animateFloatAsState(
        targetValue = if (selected) 1.0f else 0.0f,
        label = "tabGlow"
    )

    // Selected tabs use the primary colour for icon and label, and the others use the surface
    // colour, both picked by theme.
    val labelColor = if (selected) {
        if (ThemeManager.getTheme() == "classic") Color(CallColors.primary.toULong()) else Color(ColorPalette.colorPrimary.toULong())
    } else if (ThemeManager.getTheme() == "classic") {
        Color(CallColors.surface.toULong())
    } else {
        Color(ColorPalette.colorSurface.toULong())
    }

    val badge = tab.badge

    // Haptic feedback fires before onClick on every tap, including a tap on the tab that is
    // already selected.
    Column(
        modifier = modifier
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = highlightColor()),
                enabled = true,
                role = Role.Tab,
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onClick()
                }
            )
            .graphicsLayer {
                // Scaling in graphicsLayer only changes drawing, so the animated tab does not
                // resize its neighbours or the row.
                scaleX = itemScale
                scaleY = itemScale
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The pill behind the icon is always laid out at full size and made visible only
            // through alpha, so switching tabs does not shift the layout.
            Box(
                modifier = Modifier
                    .size(width = if (compact) 50.dp else 58.dp, height = 32.dp)
                    .graphicsLayer { alpha = glow }
                    .background(highlightColor().copy(alpha = 0.16f), RoundedCornerShape(18.dp))
            )
            // The selected icon is 2dp larger than the others, on top of the scale animation.
            AppIcon(tab.icon, size = if (selected) 25.dp else 23.dp, tint = labelColor)

            // Rozet (okunmamış sayısı)
            if (badge > 0) {
                // Counts above 99 show "99+", and zero or negative counts hide the badge. Example:
                // 7 shows "7" and 150 shows "99+".
                val badgeText = if (badge > 99) "99+" else badge.toString()
                Text(
                    text = badgeText,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(highlightColor(), RoundedCornerShape(9.dp))
                        .padding(horizontal = 5.dp, vertical = 1.dp),
                    color = onHighlightColor(),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Compact mode halves the gap and uses smaller text so three labels fit in widths under
        // 360dp.
        Spacer(Modifier.height(if (compact) 2.dp else 4.dp))

        Text(
            text = tab.label,
            color = labelColor,
            fontSize = if (compact) 10.sp else 11.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1
        )
    }
}

// ==================== ZAMAN FORMATI ====================
fun formatDuration(millis: Int): String {
    // Negative input counts as zero, and integer division drops the leftover milliseconds, so 999
    // ms shows 0:00.
    val total = if (millis < 0) 0 else millis / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = (total % 60).toString().padStart(2, '0')
    // Hours appear only when non-zero, and minutes are zero-padded only then. Example: 65000 gives
    // "1:05", and 3723000 gives total 3723, h 1, m 2, s "03", so "1:02:03".
    return if (h > 0) "${h}:${m.toString().padStart(2, '0')}:$s" else "$m:$s"
}

// ==================== RENK HELPERLARI ====================
/** The bundled sticker catalog; a read or parse failure throws, and the picker shows its failure text. */
suspend fun loadStickerItems(context: android.content.Context): List<StickerInfo> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
    context.assets.open("stickers/catalog.json").bufferedReader().use { parseStickers(it.readText()) }
}

@Throws(JSONException::class)
fun parseStickers(raw: String): ArrayList<StickerInfo> {
    val array = JSONArray(raw)
    require(array.length() <= 100)
    // File names must be 1 to 32 lowercase ASCII letters followed by .png, so "cat.png" passes
    // while "Cat.png", "cat_2.png" and any name with a path separator fail.
    val fileRegex = Regex("^[a-z]{1,32}\\.png$")
    // mapTo keeps the array order in the returned list, and getJSONObject throws JSONException if
    // an entry is not an object.
    return (0 until array.length()).mapTo(ArrayList()) {
        val obj   = array.getJSONObject(it)
        val file  = obj.getString("file")
        require(fileRegex.matches(file))
        StickerInfo(
            file     = file,
            trName   = obj.getString("tr"),
            enName   = obj.getString("en"),
            keywords = obj.getString("keywords")
        )
    }.also { list ->
        require(list.map { it.file }.distinct().size == list.size)
    }
}

/**
 * Builds a status sentence from the playback phase; only the playing, paused and ended texts
 * include times.
 */
fun playbackStatusText(state: VoicePlaybackState): String {
    val positionTime = formatDuration(state.positionMs)
    // A zero or negative duration is treated as unknown and replaced by a fixed phrase instead of
    // "0:00". The position is always formatted, and a negative one shows as 0:00.
    val durationTime = if (state.durationMs > 0) formatDuration(state.durationMs) else "süre bilinmiyor"

    return when (state.phase) {
        ErrorReason.Idle -> "Oynatılmaya hazır"
        ErrorReason.Loading -> "Hazırlanıyor"
        ErrorReason.Playing -> "Oynatılıyor, $positionTime / $durationTime"
        ErrorReason.Paused -> "Duraklatıldı, $positionTime / $durationTime"
        // The ended text reports only the total duration, not the position.
        ErrorReason.Completed -> "Oynatma tamamlandı, $durationTime"
        ErrorReason.Error -> "Sesli mesaj yüklenemedi"
    }
}
