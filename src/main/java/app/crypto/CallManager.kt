package app.crypto

/**
 * Kind of an incoming secret payload, picked from its prefix in EnvelopeCrypto.decryptEnvelope;
 * unrelated to app.call.CallManager.
 */
internal enum class CallManager {
    PAIRWISE,
    SEAL,
    LEGACY_RATCHET,
    LEGACY_STATIC,
    MISSING,
}
