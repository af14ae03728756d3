package app.welvitro.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.currentComposer
import androidx.fragment.app.FragmentActivity
import app.call4.PictureInPictureController
import app.actions.ActivityContentLambda
import app.media2.ChatViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import u2.q_2

/**
 * The launcher activity: owns the ChatViewModel that every screen of the app reads. A FragmentActivity, so
 * the biometric prompt can show over it.
 */
class MainActivity : FragmentActivity() {
    // The by-viewModels() suppliers: the activity's store, factory and creation extras.
    @Suppress("UNCHECKED_CAST")
    val viewModel: ChatViewModel by androidx.lifecycle.ViewModelLazy(
        ChatViewModel::class,
        app.actions.ActivityStoreSupplier(this, 1) as () -> androidx.lifecycle.ViewModelStore,
        app.actions.ActivityStoreSupplier(this, 0) as () -> androidx.lifecycle.ViewModelProvider.Factory,
        app.actions.ActivityStoreSupplier(this, 2) as () -> androidx.lifecycle.viewmodel.CreationExtras,
    )

    /** Picture-in-picture for an ongoing call; made once the window exists. */
    internal lateinit var callPip: PictureInPictureController

    // The active account slot's stores, as the services and PushOpenActivity open them.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(app.chat2.AccountStore.withActiveAccount(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callPip = PictureInPictureController(this)
        // The active slot's kept session (none if its store can't be opened) is entered again at start (not on a
        // recreation, which keeps the view model): its tokens are renewed first (SessionLock.refreshSignedIn; the
        // access token may have expired while the app was closed), then the account's state, its chat list, socket
        // and refresh. The home shows meanwhile.
        // A call answered from its push and a tapped link are taken once the session is entered.
        val kept = if (viewModel.session == null) runCatching { app.chat2.JsonMappers.loadSession(this) }.getOrNull() else null
        if (kept != null) {
            viewModel.setActiveSession(kept)
            viewModel.viewModelScope.launch {
                val session = runCatching {
                    withContext(Dispatchers.IO) { app.chat2.SessionLock.refreshSignedIn(this@MainActivity, kept.user.id, kept.sessionId, viewModel.apiClient.baseUrl) }
                }.getOrDefault(kept)
                // A sign-in or sign-out made meanwhile is not undone.
                if (viewModel.session?.sessionId == kept.sessionId) {
                    app.media2.ChatSessionAction(viewModel, session, 0)()
                    app.media2.ChatSessionAction(viewModel, session, 1)()
                }
                onCallAnswer(intent)
                openLink(intent)
            }
        }
        // The theme chosen on the account screen (ThemeManager.applyTheme keeps it).
        getSharedPreferences("whyo.theme", 0).getString("id", null)?.let { app.media2.ThemeManager.themeState.value = it }
        // The chat a tapped notification (PushOpenActivity) or an account switch left to open.
        val opened = getSharedPreferences("welvitro", Context.MODE_PRIVATE)
        opened.getString("active_id", null)?.let { opened.edit().remove("active_id").apply(); viewModel.pendingChatId = it }
        if (kept == null && savedInstanceState == null) {
            onCallAnswer(intent)
            openLink(intent)
        }
        // The app's content: the hand-expanded root chain (PiP, theme, surface, the root gate StoryRow).
        setContent { ActivityContentLambda(this, 0).invoke(q_2.of(currentComposer), 0) }
    }

    override fun onStop() {
        super.onStop()
        // "PIN aktif. Uygulamadan çıkınca kilitlenir.": leaving the app raises the lock screen while a PIN is set.
        if (!isChangingConfigurations && app.chat2.AccountStore.isPinSet(this)) viewModel.chatLockVisible.value = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onCallAnswer(intent)
        openLink(intent)
    }

    /** A tapped app link (an invite link) opens in the app: its chat, or the invite's join prompt. */
    private fun openLink(intent: Intent) {
        if (intent.action != Intent.ACTION_VIEW) return
        val link = intent.dataString ?: return
        app.media2.ActionRunner(viewModel, link, {}, 7).invoke()
    }

    /** Answer or Decline on the incoming-call screen of a call that rang by push. */
    private fun onCallAnswer(intent: Intent) {
        val callId = intent.getStringExtra("whyo.call_id") ?: return
        if (intent.getBooleanExtra("whyo.accept_call", false) || intent.getBooleanExtra("whyo.reject_call", false)) {
            viewModel.answerPushCall(callId, intent.getBooleanExtra("whyo.accept_call", false))
        }
    }
}
