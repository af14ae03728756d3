/*
 * Click action that opens one of the app's legal pages. It calls MediaComposables.openWebsite with
 * the captured context, the shared page state and an HTML file name picked by pageIndex.
 */
package app.media2;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LegalPageAction implements Function0 {
    public final int pageIndex;
    public final Context context;
    public final MutableState pageState;

    public LegalPageAction(Context context, MutableState mutableState, int i) {
        this.pageIndex = i;
        this.context = context;
        this.pageState = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.pageIndex;
        MutableState mutableState = this.pageState;
        Context context = this.context;
        // The index only selects the file name; the context and state go unchanged to every call.
        switch (i) {
            case 0:
                MediaComposables.INSTANCE.openWebsite(context, mutableState, "privacy.html");
                break;
            case 1:
                MediaComposables.INSTANCE.openWebsite(context, mutableState, "terms.html");
                break;
            case 2:
                MediaComposables.INSTANCE.openWebsite(context, mutableState, "licenses.html");
                break;
            // Any index other than 0 to 2, including negatives, opens the account deletion page.
            default:
                MediaComposables.INSTANCE.openWebsite(context, mutableState, "account-deletion.html");
                break;
        }
        return Unit.INSTANCE;
    }
}
