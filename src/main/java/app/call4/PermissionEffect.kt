package app.call4

/** What a change of the incoming call's permission request asks the screen to do; NONE is nothing. */
enum class PermissionEffect { NONE }
