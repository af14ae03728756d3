/*
 * Supports SMS code sign-in by computing the app hash that SMS Retriever messages carry,
 * extracting a five- or six-digit code from message text, and starting listeners through Play
 * services, with failures turned into an empty hash or ignored.
 */
package app.welvitro.android.sms

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/** SMS Retriever icin 11 karakterlik uygulama hash'i; hata olursa bos metin. */
internal fun appSmsHash(ctx: Context): String =
    try {
        val pm = ctx.packageManager
        // From API 28 the signers come from signingInfo; on older versions the deprecated
        // signatures array is read instead.
        val sigs =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
            }
        val sig = sigs?.firstOrNull()?.toCharsString() ?: return ""
        val input = "${ctx.packageName} $sig"
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(StandardCharsets.UTF_8))
        // Only the first 9 digest bytes are kept, which encode to 12 Base64 characters, and the
        // result is cut to 11.
        val b64 = Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP)
        b64.take(11)
    } catch (_: Exception) {
        ""
    }

/** SMS retriever govdesinde 5 ya da 6 haneli dogrulama kodu (reCAPTCHA ile istenen kod ve Firebase kodu 6 hane). */
internal fun extractOtp(text: String): String? =
    Regex("""(?<![0-9])([0-9]{5,6})(?![0-9])""").find(text)?.groupValues?.get(1)

/** SMS Retriever'i baslatir. */
internal fun startOtpListen(ctx: Context) {
    try {
        SmsRetriever.getClient(ctx).startSmsRetriever()
    } catch (_: Exception) {
    }
    // The user-consent flow runs in its own try, so a failure when starting the retriever does not
    // stop it; a null sender accepts messages from any number.
    try {
        val client = SmsRetriever.getClient(ctx)
        client.startSmsUserConsent(null)
    } catch (_: Exception) {
    }
}
