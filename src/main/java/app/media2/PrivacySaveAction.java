package app.media2;

import app.chat2.PrivacyPrefs;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Both kinds publish the settings and persist defaultSecretChats under "default_secret". Only
 * kinds other than 0 also report a status message.
 */
public final class PrivacySaveAction implements Function0 {
    public final int kind;
    public final ChatViewModel owner;
    public final PrivacyPrefs settings;

    public PrivacySaveAction(ChatViewModel owner, PrivacyPrefs settings, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.MutableState state = owner.callStateFlow;
                PrivacyPrefs settings = this.settings;
                // The in-memory state is updated first. apply() writes to disk asynchronously, so
                // readers see the new value before it is stored.
                state.setValue(settings);
                boolean secret = settings.getDefaultSecretChats();
                owner.prefs.edit().putBoolean("default_secret", secret).apply();
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.MutableState state2 = owner.callStateFlow;
                PrivacyPrefs settings2 = this.settings;
                state2.setValue(settings2);
                boolean secret2 = settings2.getDefaultSecretChats();
                owner.prefs.edit().putBoolean("default_secret", secret2).apply();
                owner.reportStatus("Gizlilik kaydedildi");
                return Unit.INSTANCE;
        }
    }
}
