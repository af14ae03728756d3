package app.welvitro.android.sms

/** Ham Firebase hata metnini bilinen bir hata koduna esler. */
internal fun firebaseAuthFailureCode(
    code: String?,
    detail: String?,
): String? {
    // Code and detail are searched together, so a marker in either matches; both null yields null.
    val raw = listOfNotNull(code, detail).joinToString(" ")
    // Order matters: the first matching branch wins when a text holds several markers.
    return when {
        raw.contains("ERROR_TOO_MANY_REQUESTS") -> "ERROR_TOO_MANY_REQUESTS"
        raw.contains("ERROR_QUOTA_EXCEEDED") -> "ERROR_QUOTA_EXCEEDED"
        raw.contains("ERROR_NETWORK_REQUEST_FAILED") -> "ERROR_NETWORK_REQUEST_FAILED"
        raw.contains("ERROR_INVALID_PHONE_NUMBER") -> "ERROR_INVALID_PHONE_NUMBER"
        raw.contains("18002") ||
            raw.contains("PlayIntegrity") ||
            raw.contains("Error code:39") ||
            raw.contains("17499") -> "ERROR_MISSING_CLIENT_IDENTIFIER"
        raw.contains("17010") ||
            raw.contains("TOO_MANY_ATTEMPTS") -> "ERROR_TOO_MANY_REQUESTS"
        // Unlisted codes pass through only if they already start with ERROR_; anything else
        // becomes null.
        !code.isNullOrBlank() && code.startsWith("ERROR_") -> code
        else -> null
    }
}

/** Bosluk, parantez ve tireleri atar; E.164 bicimine uymazsa null doner. */
internal fun firebasePhoneNumber(input: String): String? {
    // Example: " +90 (532) 123-45-67" becomes "+905321234567".
    val trimmed = input.trim().replace(Regex("""[ ()-]"""), "")
    // Needs a leading plus, a nonzero first digit and 8 to 15 digits.
    return trimmed.takeIf { it.matches(Regex("""^\+[1-9][0-9]{7,14}$""")) }
}

/**
 * Null and unmapped codes get the generic message.
 */
internal fun firebasePhoneError(code: String?): String =
    when (code) {
        "ERROR_INVALID_PHONE_NUMBER" -> "Ülke koduyla geçerli bir telefon numarası yaz."
        "ERROR_TOO_MANY_REQUESTS",
        "ERROR_QUOTA_EXCEEDED",
        -> "SMS deneme sınırına ulaşıldı. Biraz bekle veya şifreyle giriş yap."
        "ERROR_NETWORK_REQUEST_FAILED" -> "Bağlantı kurulamadı. İnternetini kontrol edip tekrar dene."
        "ERROR_OPERATION_NOT_ALLOWED",
        "ERROR_BILLING_NOT_ENABLED",
        -> "Telefonla giriş hizmeti henüz hazır değil. Şifreyle giriş yapabilirsin."
        "ERROR_MISSING_CLIENT_IDENTIFIER",
        "ERROR_APP_NOT_AUTHORIZED",
        "ERROR_INVALID_APP_CREDENTIAL",
        -> "Uygulama doğrulanamadı. Güncel Whyo sürümünü kullan veya şifreyle giriş yap."
        "ERROR_SESSION_EXPIRED",
        "ERROR_INVALID_VERIFICATION_CODE",
        "ERROR_INVALID_VERIFICATION_ID",
        -> "Kod yanlış veya süresi dolmuş. Kodu kontrol et; gerekirse yeni SMS iste."
        else -> "Telefon doğrulaması tamamlanamadı. Tekrar dene veya şifreyle giriş yap."
    }

/**
 * Numbers the send attempts of one FirebasePhoneFlow and spaces them out: a new send starts only once
 * the 60 s resend wait has passed, and only one credential exchange runs per attempt.
 */
internal class PhoneAttemptGate {
    private var attempt = 0L
    private var active = false
    private var exchanging = 0L
    var resendAt = 0L
        private set

    /** Starts a new attempt and returns its id, or null while the resend wait is still running. */
    fun start(now: Long): Long? {
        if (now < resendAt) return null
        attempt++
        active = true
        exchanging = 0L
        resendAt = now + 60_000L
        return attempt
    }

    fun current(id: Long): Boolean = active && id == attempt

    /** Ends the running attempt; the resend wait stays. */
    fun cancel() {
        active = false
    }

    /** A pending send may be requested again (with a new activity) within its 60 s window. */
    fun canReattach(now: Long): Boolean = active && exchanging == 0L && now < resendAt

    fun beginCredential(id: Long): Boolean {
        if (!current(id) || exchanging != 0L) return false
        exchanging = id
        return true
    }

    fun endCredential(id: Long) {
        if (exchanging == id) exchanging = 0L
    }
}
