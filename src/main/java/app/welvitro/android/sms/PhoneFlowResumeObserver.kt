package app.welvitro.android.sms

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Resumes [flow] each time the screen comes back to STARTED (after the reCAPTCHA page or another app), so a send
 * that was waiting for the activity is taken up again. Without an activity there is nothing to resume with.
 */
internal class PhoneFlowResumeObserver(
    private val activity: Activity?,
    private val flow: FirebasePhoneFlow,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START && activity != null) flow.resume(activity)
    }
}
