package app.chat2

/** The queue an encrypted message waits in: the outbox of the account [channelId] names. */
class SecureChannel(val channelId: String)
