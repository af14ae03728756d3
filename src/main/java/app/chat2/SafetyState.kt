package app.chat2

/** A secret chat's safety code: seen before (NONE), changed since, or verified by the user. */
enum class SafetyState { NONE, CHANGED, VERIFIED }
