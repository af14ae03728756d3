package app.crypto

/** A sealed group envelope names a sender key the caller does not expect. */
class UntrustedSenderException(message: String) : SecurityException(message)
