package app.call4

/**
 * What a change of the incoming call's permission request asks the screen to do: NONE is nothing, DROP_STALE drops a
 * request whose call is over, REQUEST_PERMISSIONS asks the system for the call's permissions.
 */
enum class PermissionEffect { NONE, DROP_STALE, REQUEST_PERMISSIONS }
