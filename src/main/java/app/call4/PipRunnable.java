/*
 * Runs one of two picture-in-picture checks for a PictureInPictureController. classId 0 tries to
 * put the activity into picture-in-picture directly. Any other classId uses the activity's
 * lifecycle to choose between entering through the controller and invoking the controller's
 * eventSink.
 */
package app.call4;

import android.app.Activity;

import kotlin.Result;
import kotlin.ResultKt;

public final class PipRunnable implements Runnable {
    public final int classId;
    public final PictureInPictureController controller;

    public PipRunnable(PictureInPictureController pictureInPictureController, int i) {
        this.classId = i;
        this.controller = pictureInPictureController;
    }

    @Override
    public final void run() {
        Object obj;
        switch (this.classId) {
            case 0:
                PictureInPictureController pictureInPictureController = this.controller;
                Activity activity = pictureInPictureController.activity;
                // Entry is attempted only when the activity is not yet in picture-in-picture,
                // auto-entry is enabled, the device supports it and the activity is not finishing.
                if (!activity.isInPictureInPictureMode() && pictureInPictureController.autoEnterEnabled && pictureInPictureController.supportsPip && !activity.isFinishing() && !activity.isInPictureInPictureMode()) {
                    try {
                        obj = Boolean.valueOf(activity.enterPictureInPictureMode(pictureInPictureController.buildPipParams()));
                    } catch (Throwable th) {
                        obj = ResultKt.createFailure(th);
                    }
                    // A failed attempt counts as not entered.
                    Boolean entered = (Boolean) (obj instanceof Result.Failure ? Boolean.FALSE : obj);
                }
                return;
            default:
                PictureInPictureController pictureInPictureController2 = this.controller;
                // A state of STARTED or later counts as visible. Below STARTED, and when not
                // already in picture-in-picture, eventSink is invoked instead of entering.
                if (pictureInPictureController2.activity.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0 || pictureInPictureController2.isInPictureInPicture()) {
                    if (pictureInPictureController2.autoEnterEnabled && !pictureInPictureController2.isInPictureInPicture()) {
                        pictureInPictureController2.enterPictureInPicture();
                    }
                } else {
                    pictureInPictureController2.eventSink.invoke();
                }
                return;
        }
    }
}
