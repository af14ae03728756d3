/*
 * Wraps an input connection so that rich content committed by an input method goes to the owner's
 * edit text as a content payload. commitContent wraps the content info in a Holder and requests
 * URI permission when flag 1 is set. It then builds a clip from the description and content URI
 * and assembles the payload with a builder chosen by API level. The payload goes to
 * ContentReceiver.receive. When receive returns null the commit counts as handled; otherwise, or
 * when the permission request fails, the call falls through to the wrapped connection.
 */
package app.input2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.camera.CallbackAdapter;

import app.lifecycle.ContentInfo;
import app.lifecycle.ContentInfoBuilder;
import app.lifecycle.ContentReceiver;

import s0.Holder;

import v.LockTheme;

public final class ImeContentConnection extends InputConnectionWrapper {
    public final CallbackAdapter owner;

    public ImeContentConnection(InputConnection inputConnection, CallbackAdapter callbackAdapter) {
        // Passing false makes the wrapper non-mutable, so the wrapped connection cannot be swapped
        // later through setTarget.
        super(inputConnection, false);
        this.owner = callbackAdapter;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        LockTheme lockTheme = inputContentInfo == null ? null : new LockTheme(new Holder(inputContentInfo), 7);
        // The owner's target must be an AppCompatEditText, or this cast throws.
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.owner.target;
        Bundle bundle2;
        // Flag 1: the IME asks for read permission on the content URI before it is handed on.
        if ((i & 1) != 0) {
            try {
                ((InputContentInfo) ((Holder) lockTheme.holder).value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo inputContentInfo2 = (InputContentInfo) ((Holder) lockTheme.holder).value;
            if (bundle == null) {
                bundle2 = new Bundle();
            } else {
                // Copies the caller's extras so that adding the content-info key leaves the bundle
                // the input method passed unchanged.
                bundle2 = new Bundle(bundle);
            }
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            // Without flag 1 the caller's extras, possibly null, go through untouched.
            bundle2 = bundle;
        }
        ClipData clipData = new ClipData(((InputContentInfo) ((Holder) lockTheme.holder).value).getDescription(), new ClipData.Item(((InputContentInfo) ((Holder) lockTheme.holder).value).getContentUri()));
        ContentInfo holder;
        // Both branches carry the same clip and source value 2; only the builder type depends on
        // the platform level.
        if (Build.VERSION.SDK_INT >= 31) {
            holder = new Holder(clipData, 2);
        } else {
            ContentInfoBuilder builder = new ContentInfoBuilder();
            holder = builder;
            builder.clip = clipData;
            builder.source = 2;
        }
        holder.setLinkUri(((InputContentInfo) ((Holder) lockTheme.holder).value).getLinkUri());
        holder.setExtras(bundle2);
        // A null result means receive left nothing over, so the content is reported as consumed.
        if (ContentReceiver.receive(appCompatEditText, holder.build()) == null) {
            return true;
        }
        // Leftover content falls back to the wrapped connection with the original arguments, not
        // the extended extras.
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
