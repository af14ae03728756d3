package app.media2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.core.VoidResult;
import app.functions.Callback0;
import app.results.ResultHelpers;

public final class ShareOrOpenAction implements Callback0 {
    public final int $mode;
    public final Context $context;
    public final String $text;

    public ShareOrOpenAction(int i, Context context, String str) {
        this.$mode = i;
        this.$context = context;
        this.$text = str;
    }

    @Override // app.functions.Callback0
    public final Object invoke() {
        // Mode 0 shares $text as plain text through a chooser. Any other mode opens $text as a
        // URI.
        switch (this.$mode) {
            case 0:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", this.$text);
                this.$context.startActivity(Intent.createChooser(intent, "Sharebox"));
                return VoidResult.INSTANCE;
            default:
                Context context = this.$context;
                try {
                    // A bad URI or a missing handler makes this throw. The throwable is caught and
                    // wrapped, so the action does nothing instead of crashing.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.$text)));
                } catch (Throwable th) {
                    ResultHelpers.failureOf(th);
                }
                return VoidResult.INSTANCE;
        }
    }
}
