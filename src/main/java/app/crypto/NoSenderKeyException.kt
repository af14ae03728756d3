package app.crypto

/** No sender-key distribution is installed on this device for a group message's sender and chain. */
class NoSenderKeyException(message: String) : Exception(message)
