package app.call

/** The outcome a remote call hands its listener; ResultListener kind 3 completes its waiter with it. */
open class CallResult
