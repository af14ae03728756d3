/*
 * Packs many unrelated two-argument callbacks into one class, selected by kind, with first and
 * second captured at construction and the runtime arguments cast in each branch. The composable
 * kinds (0, 1, 4, 5, 6, 8, 10, 11 and the fallback) take a composer and an Int changed value and
 * return Unit. Kinds 3, 7 and 9 take an ApiClient and a token and call conversation or community
 * endpoints. Kind 2 takes an index and a value and dispatches on the value's type. Calling a kind
 * with the wrong arguments fails at the casts with ClassCastException.
 */
package app.actions

import app.chat2.ApiClient
import app.chat2.ImportedChat
import app.chat2.ImportedMessage
import app.chat2.JsonMappers
import app.chat2.ChatFolder
import app.chat2.Community
import app.chat2.Conversation
import app.chat2.StatusRow
import app.crypto.RatchetManager
import app.media2.AccountScreenState
import app.media2.AccountScreens
import app.media2.ButtonContent
import app.media2.ChatViewModel
import app.media2.CallColors
import app.media2.ColorPalette
import app.media2.ThemeManager
import app.media2.renderSafetyBanner
import app.media2.themeBackground
import androidx.compose.runtime.MutableState

public class ComposeLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?, Any?) -> Any? {

    /**
     * flags is accepted but never stored; only kind, first and second reach the instance.
     */
    public constructor(first: Any?, flags: Int, kind: Int, second: Any?) : this(kind, first, second)

    /**
     * The order is swapped here: conversation becomes first and the view model second, matching
     * the casts in kind 6.
     */
    public constructor(viewModel: ChatViewModel, conversation: Conversation, flags: Int) : this(6, conversation, viewModel)

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            0 -> {
                val statusRow = first as StatusRow
                val viewModel = second as ChatViewModel
                val composer = arg1 as u2.q_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val call = viewModel.activeCall
                    // With no active call the right side is null, so the match could hold only if
                    // user_id were itself null. A matching id gives "Hikâyem"; any other row uses
                    // the author's display name, or "Hikâye" when there is no author.
                    val name = if (statusRow.user_id == call?.user?.id) {
                        "Hikâyem"
                    } else {
                        val author = statusRow.author
                        if (author != null) author.displayName else "Hikâye"
                    }
                    r2.u4_2.b(
                        name, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.V()
                }
                return Unit
            }

            1 -> {
                val folder = first as ChatFolder
                val selectedFolderId = second as MutableState<*>
                val composer = arg1 as u2.q_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // Only the folder whose id equals the selected state's value gets the text
                    // color, and every other folder gets the secondary color. A null selection
                    // matches no folder that has a non-null id.
                    r2.u4_2.b(
                        folder.name, null,
                        if ((selectedFolderId.value as String?) == folder.id) getTextColor().value.toLong() else getSecondaryColor().value.toLong(),
                        0L, null, null, null, 0L, null, 0L, 0, false, 1, 0, null,
                        composer, 0, 3072, 122874
                    )
                } else {
                    composer.V()
                }
                return Unit
            }

            // The Int index is used only in the two u2.r_2.g calls.
            2 -> {
                val manager = first as c0.f_2
                val writer = second as u2.d2_2
                val index = arg1 as Int
                // An arg2 that is none of the three checked types, null included, is ignored. A
                // u2.w1_2 whose a is a u2.n_2 is skipped as well.
                if (arg2 is u2.j_2) {
                    (manager.f as w2.e_2).b(arg2)
                } else if (arg2 is u2.w1_2) {
                    if (arg2.a !is u2.n_2) {
                        u2.r_2.g(writer, index, arg2)
                        manager.d(arg2)
                    }
                } else if (arg2 is u2.q1_2) {
                    u2.r_2.g(writer, index, arg2)
                    arg2.d()
                }
                return Unit
            }

            10 -> {
                val composer = arg1 as u2.q_2
                // arg2 is cast but never used, so a null or non-Int value still throws.
                arg2 as Int
                AccountScreens.AccountPanel(
                    first as AccountScreenState,
                    second as (Any?) -> Unit,
                    composer,
                    u2.x_2.w(49)
                )
                return Unit
            }

            3 -> {
                val conversation = first as Conversation
                val handleInput = second as String
                val apiClient = arg1 as ApiClient
                val token = arg2 as String
                // After trimming, only one leading @ is removed: "  @ali " becomes "ali" and
                // "@@ali" becomes "@ali".
                val handle = handleInput.trim().removePrefix("@")
                val path = ApiClient.conversationPath(conversation.id) + "/handle"
                val callApi = apiClient.callApi(
                    path,
                    token,
                    "PUT",
                    ApiClient.buildJson(Pair("handle", handle))
                )
                // Unlike kind 7, this returns the conversation parsed from the response's
                // "conversation" object, not the raw response.
                val conversation2 = callApi.getJSONObject("conversation")
                return JsonMappers.parseConversation(conversation2)
            }

            4 -> {
                val modifier = first as androidx.compose.ui.Modifier
                val text = second as String
                val composer = arg1 as u2.q_2
                arg2 as Int
                // The captured modifier and text are forwarded unchanged to themeBackground, and
                // each cast throws if first or second has another type.
                themeBackground(modifier, text, composer, u2.x_2.w(7))
                return Unit
            }

            5 -> {
                val ourPub = first as String
                val theirPub = second as String
                val composer = arg1 as u2.q_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // Column layout node holding the safety code and its hint
                    val measurePolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, composer, 0)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val modifier = androidx.compose.ui.Modifier
                    val materialized = g3.a_2.c(modifier, composer)
                    val factory = f4.j_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(locals, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) {
                        s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    }
                    u2.x_2.u(materialized, f4.j_2.d, composer)
                    // The displayed code is RatchetManager.fingerprint of the two captured keys,
                    // passed with ourPub first. The following text asks the user to compare it
                    // with the other side's screen.
                    r2.u4_2.b(
                        RatchetManager.fingerprint(ourPub, theirPub), null, 0L, 0L, null, null, u4.q_2.c, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 131006
                    )
                    r2.u4_2.b(
                        "Bu kodu karşı tarafın ekranındakiyle yüz yüze veya güvendiğiniz başka bir kanaldan karşılaştırın. Aynıysa aranızda araya giren yoktur.",
                        androidx.compose.foundation.layout.a_2.n(modifier, 0f, 8f, 0f, 0f, 13), 0L, r0.f_2.s(12),
                        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131060
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }

            6 -> {
                val viewModel = second as ChatViewModel
                val conversation = first as Conversation
                val composer = arg1 as u2.q_2
                arg2 as Int
                u2.q_2.call(composer, u2.x_2.w(1)) { renderSafetyBanner(viewModel, conversation) }
                return Unit
            }

            7 -> {
                val conversation = first as Conversation
                val pair = second as Pair<*, *>
                val apiClient = arg1 as ApiClient
                val token = arg2 as String
                // Only pair.first is read, as the theme string, and pair.second is ignored. The
                // raw callApi result is returned to the caller.
                val theme = pair.first as String
                val s2 = ApiClient.conversationPath(conversation.id) + "/theme"
                return apiClient.callApi(
                    s2,
                    token,
                    "POST",
                    ApiClient.buildJson(Pair("theme", theme))
                )
            }

            8 -> {
                val h0 = first as ImportedChat
                val messages = second as List<*>
                val composer = arg1 as u2.q_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val measurePolicy = d2.w_2.a(d2.g_2(6f), g3.c_2.n, composer, 6)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = g3.a_2.c(androidx.compose.ui.Modifier, composer)
                    val factory = f4.j_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(locals, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != keyHash) {
                        s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    }
                    u2.x_2.u(materialized, f4.j_2.d, composer)
                    // h0.messages is the full imported list, while the captured messages list
                    // holds the parts that will be added, so the two counts can differ.
                    val importedMessages = h0.messages
                    // Example: a title "Aile" with 150 imported messages and 3 senders gives "Aile
                    // · 150 mesaj · 3 kişi".
                    r2.u4_2.b(
                        h0.title + " · " + importedMessages.size + " mesaj · " + h0.senders.size + " kişi",
                        null, 0L, 0L, null, u4.k_2.e, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 196608, 0, 131038
                    )
                    // The part count is drawn in the warning color of whichever theme is active.
                    r2.u4_2.b(
                        messages.size.toString() + " mesaj parçası olarak bu sohbete eklenecek.", null,
                        if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorWarning,
                        r0.f_2.s(13), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 3072, 0, 131058
                    )
                    // The 2000-message note appears only when the import is marked truncated.
                    if (h0.truncated) {
                        r2.u4_2.b(
                            "İlk 2000 mesaj alındı.", null,
                            if (org.bouncycastle.jcajce.provider.asymmetric.cmce.a_2.A(
                                    -1433854930,
                                    "classic",
                                    composer
                                )
                            ) CallColors.secondary else ColorPalette.colorSecondary,
                            r0.f_2.s(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 3072, 0, 131058
                        )
                        composer.p(false)
                    } else {
                        composer.b0(-1433680989)
                        composer.p(false)
                    }
                    composer.b0(923585371)
                    // At most the first three imported messages are previewed. A shorter list is
                    // shown in full, and an empty one shows nothing. The cast to
                    // List<ImportedMessage> is unchecked.
                    for (i0 in importedMessages.take(3) as List<ImportedMessage>) {
                        var timestamp = i0.at
                        // A blank timestamp becomes "-", so at = "", sender "Ali" and text "Selam"
                        // render as "[-] Ali: Selam".
                        if (timestamp.isBlank()) {
                            timestamp = "-"
                        }
                        val sender = i0.sender
                        val text = i0.text
                        r2.u4_2.b(
                            "[" + timestamp + "] " + sender + ": " + text, null,
                            if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorWarning,
                            r0.f_2.s(12), null, null, null, 0L, null, 0L, 2, false, 2, 0, null,
                            composer, 3072, 3120, 120818
                        )
                    }
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }

            9 -> {
                val community = first as Community
                val conversation = second as Conversation
                val apiClient = arg1 as ApiClient
                val token = arg2 as String
                // The community id is path-encoded, while the conversation id travels in the JSON
                // body as group_id. The response is discarded and Unit is returned.
                val s2 = "/v1/communities/" + ApiClient.encodePathSegment(community.id) + "/groups"
                apiClient.callApi(
                    s2,
                    token,
                    "POST",
                    ApiClient.buildJson(Pair("group_id", conversation.id))
                )
                return Unit
            }

            11 -> {
                // The restart of the selection bar (PickerUiKt's SelectionActionBar: close action, then the actions).
                val composer = arg1 as u2.q_2
                arg2 as Int
                u2.q_2.call(composer, u2.x_2.w(55)) { app.media2.SelectionActionBar(first as () -> Unit, second as List<app.media2.QuickAction>) }
                return Unit
            }

            else -> {
                // Any kind not matched above, such as 12, lands here and renders r2.b3_2.h with
                // onClick and ButtonContent(s1, 2) as its content.
                val onClick = first as () -> Unit
                val s1 = second as String
                val composer = arg1 as u2.q_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    r2.b3_2.h(
                        onClick, null, false, null, null, null,
                        c3.o_2.d(808525226, ButtonContent(s1, 2), composer),
                        composer, 805306368, 510
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
