/*
 * Calls SmsRetrieverReceiver.onReceive directly with a success broadcast shaped like the one from
 * Play services' SMS Retriever, then checks that the five-digit code in the message text, and
 * nothing else, reaches the OtpBus.onCode hook.
 */
package app.welvitro.android.sms

import android.content.Intent
import android.os.Looper
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsRetrieverReceiverTest {
    @Test
    fun fiveDigitCodeReachesOtpBus() {
        val codes = mutableListOf<String>()
        OtpBus.onCode = { codes += it }
        // What Play services broadcasts once the SMS with the app hash arrives.
        val intent = Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status(CommonStatusCodes.SUCCESS))
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> Whyo kodun: 48213\nFA+9qCX9VSu")
        SmsRetrieverReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)
        // Runs anything onReceive posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("48213"), codes)
        // OtpBus.onCode is shared static state, so it is cleared to keep later tests from adding
        // to this list.
        OtpBus.onCode = null
    }
}
