/*
 * Cleanup run when a Compose DisposableEffect leaves composition. Each variant first unregisters
 * its lifecycle observer and then frees what it holds: variant 0 tears down a video view, and any
 * other variant may cancel a FirebasePhoneFlow. holder and target are untyped and cast per
 * variant, so the caller must pass a CallbackHolder and a VideoViewHolder for 0, and an Activity
 * or null plus a FirebasePhoneFlow otherwise.
 */
package app.media2;

import android.app.Activity;
import android.widget.VideoView;

import app.welvitro.android.sms.FirebasePhoneFlow;

public final class LifecycleDisposer implements androidx.compose.runtime.DisposableEffectResult {
    public final int variant;
    public final androidx.lifecycle.LifecycleOwner owner;
    public final androidx.lifecycle.LifecycleObserver observer;
    public final Object holder;
    public final Object target;

    public LifecycleDisposer(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.LifecycleObserver observer, Object holder, Object target, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.observer = observer;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (this.variant) {
            case 0: {
                // After unregistering the observer, this branch points the shared callback holder
                // at EmptyAction, so code reading it no longer reaches the old callback.
                this.owner.getLifecycle().removeObserver((VideoStopObserver) this.observer);
                ((CallbackHolder) this.holder).callback = EmptyAction.INSTANCE;
                VideoViewHolder viewHolder = (VideoViewHolder) this.target;
                VideoView videoView = viewHolder.videoView;
                if (videoView != null) {
                    // The view is released from the playback slot before playback stops. A throw
                    // while stopping is handed to ja.b_2.m and does not skip clearing the holder
                    // below.
                    MediaComposables.INSTANCE.getPlaybackSlot().release(videoView);
                    try {
                        videoView.setKeepScreenOn(false);
                        videoView.stopPlayback();
                    } catch (Throwable t) {
                        ja.b_2.m(t);
                    }
                }
                // The holder is cleared even when it already held null, so a later dispose finds
                // no view to stop.
                viewHolder.videoView = null;
                return;
            }
            default: {
                this.owner.getLifecycle().removeObserver(this.observer);
                Activity v0 = (Activity) this.holder;
                // Cancels the flow when there is no activity or the activity is not being
                // recreated for a configuration change. During a change such as rotation, the flow
                // is left running.
                if (v0 == null || !v0.isChangingConfigurations()) {
                    ((FirebasePhoneFlow) this.target).cancel();
                }
                return;
            }
        }
    }
}
