package app.chat2;

/**
 * Sealed offset result that is either OkOffset or ConflictOffset.
 */
public sealed interface SyncOffset permits OkOffset, ConflictOffset {
}
