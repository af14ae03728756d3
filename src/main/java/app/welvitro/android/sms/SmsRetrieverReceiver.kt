/*
 * Handles SMS Retriever broadcasts, takes the verification code out of a retrieved message with
 * extractOtp, and hands it to OtpBus.emit.
 */
package app.welvitro.android.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import androidx.core.os.BundleCompat

class SmsRetrieverReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A different action, missing extras, a status other than success, or a missing message
        // body each end the handling without any output.
        if (intent.action != "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") return
        val extras = intent.extras ?: return
        val status =
            BundleCompat.getParcelable(extras, "com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status::class.java)
        if (status?.statusCode != CommonStatusCodes.SUCCESS) return
        val message = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") ?: return
        // Messages without a standalone five- or six-digit code are dropped without emitting.
        extractOtp(message)?.let(OtpBus::emit)
    }
}
