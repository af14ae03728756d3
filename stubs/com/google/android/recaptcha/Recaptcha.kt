// Stands in for the reCAPTCHA client (com.google.android.recaptcha), which is not served here. There is
// no reCAPTCHA service on the host: a client hands out a fresh token for each action it executes.
package com.google.android.recaptcha

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField val LOGIN = RecaptchaAction("login")
        @JvmField val SIGNUP = RecaptchaAction("signup")
        @JvmStatic fun custom(customAction: String) = RecaptchaAction(customAction)
    }
}

class RecaptchaTasksClient internal constructor(private val siteKey: String) {
    fun executeTask(action: RecaptchaAction): Task<String> =
        Tasks.forResult("recaptcha.$siteKey.${action.action}.${UUID.randomUUID()}")
}

object Recaptcha {
    @JvmStatic
    fun fetchTaskClient(application: Application, siteKey: String): Task<RecaptchaTasksClient> =
        Tasks.forResult(RecaptchaTasksClient(siteKey))
}
