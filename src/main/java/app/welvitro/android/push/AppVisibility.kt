/*
 * Tracks whether any activity of the app is resumed by counting resumes and pauses through
 * lifecycle callbacks that install registers once.
 */
package app.welvitro.android.push

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.atomic.AtomicInteger

object AppVisibility : Application.ActivityLifecycleCallbacks {
  private val resumed = AtomicInteger(0)
  @Volatile private var installed = false

  fun install(application: Application) {
    // The unlocked check is a fast path; the second check under the lock stops two racing callers
    // from registering twice.
    if (installed) return
    synchronized(this) {
      if (!installed) {
        application.registerActivityLifecycleCallbacks(this)
        installed = true
      }
    }
  }

  fun isVisible(): Boolean = resumed.get() > 0

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {
    // This fires only on the step from 0 to 1. Moving between activities normally pauses the old
    // one before resuming the new one, so the count briefly drops to 0 and the next resume fires
    // again.
    if (resumed.incrementAndGet() == 1) PushRegistration.onForeground()
  }

  override fun onActivityPaused(activity: Activity) {
    resumed.updateAndGet { value -> (value - 1).coerceAtLeast(0) }
  }

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
