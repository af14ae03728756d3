/*
 * Draws the shared media section of a chat, or forwards to ChatScreens.ChatDetailsScreen, as a
 * two-argument function object that holds a view model and six captured values and picks its path
 * by `variant`. Variants 0, 1 and 2 cast the captures back to five actions and a content lambda
 * and pass them on. Any other variant, which the first constructor sets to 3, draws a heading, a
 * row of tab buttons, an optional hint, an empty-state text, and then thumbnails, document cards
 * or links depending on the selected tab, followed by a load-more button. The four MutableState
 * captures are shared: the tab buttons write selectedTab, the load-more lambda hands all four to
 * loadMessagesBefore, and each pass reads them to decide what to draw.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.actions.ActionButtonContent
import app.chat2.Conversation as ChatInfo
import app.chat2.Message as ChatMessage
import app.chat2.SharedMediaTabs
import app.chat2.splitBody
import data.MessageFilters

/**
 * Shared media gallery - photos, links, documents grid.
 * Variants 0 to 2 recompose the chat details screen, variant 3 draws the shared media content.
 */
class SharedMediaContentLambda : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch in invoke: 0, 1 and 2 draw the chat details screen, and every other value
     * draws the shared media content.
     */
    @JvmField val variant: Int
    /**
     * Holds the chat for the media path or the first action for the details path, so its type
     * depends on which constructor ran; the five other captures are typed loosely for the same
     * reason.
     */
    @JvmField val firstCapture: Any?
    @JvmField val secondCapture: Any?
    @JvmField val thirdCapture: Any?
    @JvmField val viewModel: ChatViewModel
    /**
     * Holds selectedTab on the media path or the fourth action on the details path.
     */
    @JvmField val fourthCapture: Any?
    @JvmField val fifthCapture: Any?
    @JvmField val sixthCapture: Any?

    constructor(
        chat: ChatInfo,
        messages: androidx.compose.runtime.MutableState<Any?>,
        loading: androidx.compose.runtime.MutableState<Any?>,
        viewModel: ChatViewModel,
        selectedTab: androidx.compose.runtime.MutableState<Any?>,
        hasMore: androidx.compose.runtime.MutableState<Any?>,
        uriHandler: androidx.compose.ui.platform.UriHandler
    ) {
        // Fixing the variant at 3 sends invoke to its else branch, which casts the captures back
        // in the order they are stored here: chat, messages, loading, selectedTab, hasMore,
        // uriHandler. If this order changes, the casts in invoke must change with it.
        variant = 3
        this.firstCapture = chat
        this.secondCapture = messages
        this.thirdCapture = loading
        this.viewModel = viewModel
        this.fourthCapture = selectedTab
        this.fifthCapture = hasMore
        this.sixthCapture = uriHandler
    }

    /**
     * The variant is taken from the caller, and only 0, 1 and 2 lead to
     * ChatScreens.ChatDetailsScreen in invoke. The changed argument is not stored, because invoke
     * computes its own flag for that call.
     */
    constructor(
        viewModel: ChatViewModel,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        fourthAction: () -> Unit,
        fifthAction: () -> Unit,
        content: (Any?) -> Unit,
        changed: Int,
        variant: Int
    ) {
        this.variant = variant
        this.viewModel = viewModel
        this.firstCapture = firstAction
        this.secondCapture = secondAction
        this.thirdCapture = thirdAction
        this.fourthCapture = fourthAction
        this.fifthCapture = fifthAction
        this.sixthCapture = content
    }

    /**
     * composerArg is cast to u2.q_2 on every path and must be that type. changedArg is read only
     * on the media path. Every path returns Unit.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val variant = this.variant
        val unit = Unit
        when (variant) {
            0 -> {
                val firstAction = firstCapture as () -> Unit
                val secondAction = secondCapture as () -> Unit
                val thirdAction = thirdCapture as () -> Unit
                val fourthAction = fourthCapture as () -> Unit
                val fifthAction = fifthCapture as () -> Unit
                val content = sixthCapture as (Any?) -> Unit
                val composer = composerArg as u2.q_2
                // The flag handed on is u2.x_2.w(1) and does not come from changedArg, so the
                // details screen gets the same flag whatever the caller passed.
                val changed = u2.x_2.w(1)
                ChatScreens.ChatDetailsScreen(viewModel, firstAction, secondAction, thirdAction, fourthAction, fifthAction, content, composer, changed)
                return unit
            }
            1 -> {
                val firstAction = firstCapture as () -> Unit
                val secondAction = secondCapture as () -> Unit
                val thirdAction = thirdCapture as () -> Unit
                val fourthAction = fourthCapture as () -> Unit
                val fifthAction = fifthCapture as () -> Unit
                val content = sixthCapture as (Any?) -> Unit
                val composer = composerArg as u2.q_2
                val changed = u2.x_2.w(1)
                ChatScreens.ChatDetailsScreen(viewModel, firstAction, secondAction, thirdAction, fourthAction, fifthAction, content, composer, changed)
                return unit
            }
            2 -> {
                val firstAction = firstCapture as () -> Unit
                val secondAction = secondCapture as () -> Unit
                val thirdAction = thirdCapture as () -> Unit
                val fourthAction = fourthCapture as () -> Unit
                val fifthAction = fifthCapture as () -> Unit
                val content = sixthCapture as (Any?) -> Unit
                val composer = composerArg as u2.q_2
                val changed = u2.x_2.w(1)
                ChatScreens.ChatDetailsScreen(viewModel, firstAction, secondAction, thirdAction, fourthAction, fifthAction, content, composer, changed)
                return unit
            }
            else -> {
                // These casts mirror the storage order of the first constructor; a capture of
                // another type throws ClassCastException here.
                val chat = firstCapture as ChatInfo
                val messages: androidx.compose.runtime.State<Any?> = secondCapture as androidx.compose.runtime.MutableState<Any?>
                val loading = thirdCapture as androidx.compose.runtime.MutableState<Any?>
                val selectedTab: androidx.compose.runtime.State<Any?> = fourthCapture as androidx.compose.runtime.MutableState<Any?>
                val hasMore: androidx.compose.runtime.State<Any?> = fifthCapture as androidx.compose.runtime.MutableState<Any?>
                val uriHandler = sixthCapture as androidx.compose.ui.platform.UriHandler
                val composer = composerArg as u2.q_2
                // changedArg must be a boxed Int on this path. Its low two bits feed the skip
                // check below.
                val changed = changedArg as Int
                // boxAlignment is used for each thumbnail box and each file item box, and
                // verticalAlignment for the tab row and each thumbnail row.
                val boxAlignment: androidx.compose.ui.Alignment = g3.c_2.a
                val verticalAlignment: androidx.compose.ui.Alignment.Vertical = g3.c_2.k
                // Skip when nothing changed and the composer allows skipping
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // The classic palette is used only when ThemeManager.theme equals "classic".
                    // Any other value falls back to DefaultColors, and the same rule picks every
                    // color below.
                    val titleColor = if (ThemeManager.theme == "classic") ClassicColors.sectionTitle else DefaultColors.sectionTitle
                    val titleColorValue = titleColor.value.toLong()
                    val semiBold = u4.k_2.f
                    // horizontalPadding (20) insets the heading, hint, empty text and links.
                    // smallSpacing (8) is both the heading's vertical padding and the gap between
                    // tabs.
                    val horizontalPadding = 20f
                    val smallSpacing = 8f
                    val modifier = androidx.compose.ui.Modifier
                    // The heading is drawn semi-bold in titleColor, padded by horizontalPadding
                    // and smallSpacing.
                    r2.u4_2.b(
                        "Medya, ba\u011flant\u0131lar, belgeler",
                        androidx.compose.foundation.layout.a_2.k(modifier, horizontalPadding, smallSpacing), titleColorValue, 0L, null, semiBold, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 196662, 0, 131032
                    )
                    // contentPadding (12) is the horizontal inset shared by the tab row, the
                    // thumbnail rows, the file items and the load-more button.
                    val contentPadding = 12f
                    val tabRowModifier = androidx.compose.foundation.layout.a_2.l(modifier, contentPadding, 0.0f, 2)
                    val tabRowPolicy = d2.v0.a(d2.g_2(smallSpacing), verticalAlignment, composer, 6)
                    // The tab row node is emitted here step by step. First the spacing policy from
                    // d2.v0.a, then the current locals, then tabRowKey, which is written only when
                    // composer.S is true or the stored value differs, and finally the materialized
                    // modifier. Each later row and box repeats this same order.
                    val tabRowKey = composer.T.hashCode()
                    val tabRowLocals = composer.l()
                    val tabRowModifierMaterialized = g3.a_2.c(tabRowModifier, composer)
                    val tabRowConstructor = f4.j_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(tabRowConstructor)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(tabRowPolicy, f4.j_2.f, composer)
                    u2.x_2.u(tabRowLocals, f4.j_2.e, composer)
                    val tabRowSetKey = f4.j_2.g
                    if (composer.S || composer.P() != tabRowKey) {
                        s.g0_2.n(tabRowKey, composer, tabRowKey, tabRowSetKey)
                    }
                    u2.x_2.u(tabRowModifierMaterialized, f4.j_2.d, composer)
                    composer.b0(1472514196)
                    val empty: Any = u2.l_2.a
                    // Each entry of SharedMediaTabs.tabs must be a Pair of two Strings, key first
                    // and label second; any other shape fails the casts.
                    for (tab in SharedMediaTabs.tabs) {
                        val key = (tab as Pair<*, *>).first as String
                        val label = tab.second as String
                        // The click lambda is rebuilt only when the check on selectedTab or on key
                        // reports a change, or when the value read back from composer.P() is
                        // `empty` (u2.l_2.a). Otherwise the stored lambda is reused.
                        val tabChanged = composer.f(selectedTab) or composer.f(key)
                        var onTabClick = composer.P()
                        if (tabChanged || onTabClick === empty) {
                            // Writing the key into selectedTab changes what the next pass reads,
                            // both for each label's weight and for the tab branch further down.
                            onTabClick = { (selectedTab as MutableState<Any?>).value = key }
                            composer.l0(onTabClick)
                        }
                        r2.b3_2.h(
                            onTabClick as () -> Unit, androidx.compose.foundation.layout.d_2.g(modifier, 48f, 0.0f, 2), false,
                            null, null, null,
                            c3.o_2.d(-207387656, { _: RowScope, labelComposer: u2.q_2, labelChanged: Int ->
                                // The open tab's label is drawn bold.
                                u2.q_2.call(labelComposer, labelChanged) {
                                    Text(label, fontWeight = if (selectedTab.value == key) FontWeight.SemiBold else FontWeight.Normal)
                                }
                            }, composer),
                            composer, 805306416, 508
                        )
                    }
                    composer.p(false)
                    composer.p(true)
                    // The hint appears only for secure chats. It is drawn in the secondaryText
                    // color at the size from r0.f_2.s(12) and inset by horizontalPadding.
                    if (chat.isSecure) {
                        val hintColor = (if (run { composer.b0(-2002699932); ThemeManager.theme == "classic" })
                            ClassicColors.secondaryText else DefaultColors.secondaryText).value.toLong()
                        val hintSize = r0.f_2.s(12)
                        r2.u4_2.b(
                            "Gizli sohbette yaln\u0131zca bu cihazda y\u00fckl\u00fc mesajlar listelenir.",
                            androidx.compose.foundation.layout.a_2.l(modifier, horizontalPadding, 0.0f, 2), hintColor, hintSize, null, null, null,
                            0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131056
                        )
                    } else {
                        composer.b0(-2002540406)
                    }
                    composer.p(false)
                    // The empty-state text needs both an empty list and loading false. For
                    // example, with messages empty and loading true, neither this text nor any
                    // item is drawn, and only the load-more button can still show.
                    if ((messages.value as List<*>).isEmpty() && !(loading.value as Boolean)) {
                        val emptyColor = (if (run { composer.b0(-2002498680); ThemeManager.theme == "classic" })
                            ClassicColors.secondaryText else DefaultColors.secondaryText).value.toLong()
                        r2.u4_2.b(
                            "Burada hen\u00fcz bir \u015fey yok",
                            androidx.compose.foundation.layout.a_2.j(modifier, horizontalPadding), emptyColor, 0L, null, null, null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 54, 0, 131064
                        )
                    } else {
                        composer.b0(-2002404502)
                    }
                    composer.p(false)
                    // selectedTab.value must be a String. "media" draws the thumbnail grid,
                    // "files" draws document cards, and every other key draws the links section.
                    val tabKey = selectedTab.value as String
                    val isMedia = tabKey == "media"
                    val viewModel = viewModel
                    if (isMedia) {
                        composer.b0(-2002322383)
                        val mediaMessages = messages.value as List<*>
                        // Media is shown in rows of three thumbnails
                        val rows = zc.n_2.D0(mediaMessages, 3, 3)
                        // Each chunk is cast to List<ChatMessage>, and each chunk becomes one row
                        // with 4 spacing between its thumbnails.
                        for (row in rows) {
                            val rowItems = row as List<ChatMessage>
                            val rowModifier = androidx.compose.foundation.layout.a_2.k(modifier, contentPadding, 2f)
                            val rowPolicy = d2.v0.a(d2.g_2(4f), verticalAlignment, composer, 6)
                            val rowKey = composer.T.hashCode()
                            val rowLocals = composer.l()
                            val rowModifierMaterialized = g3.a_2.c(rowModifier, composer)
                            val rowConstructor = f4.j_2.b
                            composer.e0()
                            if (composer.S) {
                                composer.k(rowConstructor)
                            } else {
                                composer.o0()
                            }
                            u2.x_2.u(rowPolicy, f4.j_2.f, composer)
                            u2.x_2.u(rowLocals, f4.j_2.e, composer)
                            val rowSetKey = f4.j_2.g
                            if (composer.S || composer.P() != rowKey) {
                                s.g0_2.n(rowKey, composer, rowKey, rowSetKey)
                            }
                            u2.x_2.u(rowModifierMaterialized, f4.j_2.d, composer)
                            composer.b0(1497506008)
                            for (message in rowItems) {
                                // A null body is treated as an empty string, and only the first
                                // part of splitBody is passed to the thumbnail as its path.
                                val content = message.body ?: ""
                                val path = content.splitBody.first
                                // The thumbnail box background comes from thumbnailBackground,
                                // chosen by the same theme rule as the other colors.
                                val thumbnailModifier = androidx.compose.foundation.a_2.b(
                                    x3.c_2.h(androidx.compose.foundation.layout.d_2.k(modifier, 110f), k2.e_2.a(6f)),
                                    (if (ThemeManager.theme == "classic") ClassicColors.thumbnailBackground else DefaultColors.thumbnailBackground).value.toLong(),
                                    n3.g0_2.a_3
                                )
                                val boxPolicy = d2.q_2.d(boxAlignment, false)
                                val boxKey = composer.T.hashCode()
                                val boxLocals = composer.l()
                                val boxModifierMaterialized = g3.a_2.c(thumbnailModifier, composer)
                                val boxConstructor = f4.j_2.b
                                composer.e0()
                                if (composer.S) {
                                    composer.k(boxConstructor)
                                } else {
                                    composer.o0()
                                }
                                u2.x_2.u(boxPolicy, f4.j_2.f, composer)
                                u2.x_2.u(boxLocals, f4.j_2.e, composer)
                                val boxSetKey = f4.j_2.g
                                if (composer.S || composer.P() != boxKey) {
                                    s.g0_2.n(boxKey, composer, boxKey, boxSetKey)
                                }
                                u2.x_2.u(boxModifierMaterialized, f4.j_2.d, composer)
                                // Only messages whose kind equals "video" get a VideoThumbnail;
                                // every other kind is drawn as an ImageThumbnail with the same
                                // arguments.
                                if (message.kind == "video") {
                                    composer.b0(1727175075)
                                    MediaThumbnails.VideoThumbnail(viewModel, path, androidx.compose.foundation.layout.d_2.c, false, false, composer, 384, 24)
                                    composer.p(false)
                                } else {
                                    composer.b0(1727177699)
                                    MediaThumbnails.ImageThumbnail(viewModel, path, androidx.compose.foundation.layout.d_2.c, false, false, composer, 384, 24)
                                    composer.p(false)
                                }
                                composer.p(true)
                            }
                            composer.p(false)
                            composer.p(true)
                        }
                        composer.p(false)
                    } else if (tabKey == "files") {
                        composer.b0(-2001648133)
                        // Every message in the list gets its own padded box with one DocumentCard.
                        for (message in messages.value as List<ChatMessage>) {
                            val itemModifier = androidx.compose.foundation.layout.a_2.k(modifier, contentPadding, 3f)
                            val boxPolicy = d2.q_2.d(boxAlignment, false)
                            val boxKey = composer.T.hashCode()
                            val boxLocals = composer.l()
                            val boxModifierMaterialized = g3.a_2.c(itemModifier, composer)
                            val boxConstructor = f4.j_2.b
                            composer.e0()
                            if (composer.S) {
                                composer.k(boxConstructor)
                            } else {
                                composer.o0()
                            }
                            u2.x_2.u(boxPolicy, f4.j_2.f, composer)
                            u2.x_2.u(boxLocals, f4.j_2.e, composer)
                            val boxSetKey = f4.j_2.g
                            if (composer.S || composer.P() != boxKey) {
                                s.g0_2.n(boxKey, composer, boxKey, boxSetKey)
                            }
                            u2.x_2.u(boxModifierMaterialized, f4.j_2.d, composer)
                            val content = message.body ?: ""
                            // copy gives DocumentCard a message whose body is only the first part
                            // of splitBody. The item stored in messages is left unchanged.
                            val fileMessage = message.copy(body = content.splitBody.first)
                            u2.q_2.call(composer, 0) { DocumentCard(viewModel, fileMessage) }
                            composer.p(true)
                        }
                        composer.p(false)
                    } else {
                        composer.b0(-2001439224)
                        // Every match of MessageFilters.linkPattern in a body becomes its own
                        // clickable text, in the order found. For example, a body with two matches
                        // gives two rows, and a body with no match draws nothing for that message.
                        for (message in messages.value as List<ChatMessage>) {
                            composer.b0(1736555662)
                            val content = message.body ?: ""
                            val matches = MessageFilters.linkPattern.findAll(content)
                            for (link in matches.map { it.value }.toList()) {
                                val linkColor = (if (ThemeManager.theme == "classic") ClassicColors.link else DefaultColors.link).value.toLong()
                                val linkSize = r0.f_2.s(14)
                                val fillWidth: Modifier = androidx.compose.foundation.layout.d_2.a
                                val role = n4.h_2.a(0)
                                // The click lambda is rebuilt when uriHandler or the link text
                                // changes, or when nothing has been stored yet; it opens the link
                                // through UriHandler.openUri.
                                val linkChanged = composer.h(uriHandler) or composer.f(link)
                                var onLinkClick = composer.P()
                                if (linkChanged || onLinkClick === empty) {
                                    onLinkClick = { uriHandler.openUri(link) }
                                    composer.l0(onLinkClick)
                                }
                                // The link text fills the width, uses the link color at size
                                // r0.f_2.s(14), and is padded by horizontalPadding and 10.
                                r2.u4_2.b(
                                    link,
                                    androidx.compose.foundation.layout.a_2.k(
                                        androidx.compose.foundation.a_2.f(fillWidth, false, null, role, onLinkClick as () -> Unit, 3),
                                        horizontalPadding, 10f
                                    ),
                                    linkColor, linkSize, null, null, null, 0L,
                                    null, 0L, 2, false, 2, 0, null, composer, 3072, 3120, 120816
                                )
                            }
                            composer.p(false)
                        }
                        composer.p(false)
                    }
                    // The load-more button is drawn only while hasMore is true. It is disabled
                    // whenever loading.value is true.
                    if (hasMore.value as Boolean) {
                        composer.b0(-2000973201)
                        val enabled = !(loading.value as Boolean)
                        val buttonModifier = androidx.compose.foundation.layout.a_2.l(modifier, contentPadding, 0.0f, 2)
                        // The lambda captures all six values, so it is rebuilt whenever any of
                        // them reports a change. It passes the four states to loadMessagesBefore
                        // with false as the last argument.
                        val loadMoreChanged = composer.f(messages) or composer.f(loading) or composer.h(viewModel) or
                            composer.h(chat) or composer.f(selectedTab) or composer.f(hasMore)
                        var onLoadMore = composer.P()
                        if (loadMoreChanged || onLoadMore === empty) {
                            // The next page, before the oldest message shown, is added to the list.
                            val loadMore = {
                                loadMessagesBefore(viewModel, messages as MutableState<List<ChatMessage>>, loading as MutableState<Boolean>, chat,
                                    selectedTab as MutableState<String>, hasMore as MutableState<Boolean>, false)
                            }
                            composer.l0(loadMore)
                            onLoadMore = loadMore
                        }
                        // The button label is supplied by ActionButtonContent, which is given the
                        // loading state.
                        r2.b3_2.h(
                            onLoadMore as () -> Unit, buttonModifier, enabled, null, null, null,
                            c3.o_2.d(1969224552, ActionButtonContent(4, loading), composer), composer, 805306416, 504
                        )
                    } else {
                        composer.b0(-2000824246)
                    }
                    composer.p(false)
                    return unit
                }
                // This line is reached only when the skip check fails; Unit is returned with
                // nothing drawn on this pass.
                composer.V()
                return unit
            }
        }
    }
}
