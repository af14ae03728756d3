/*
 * Pairs a share's state with its owner and a sticky stopping flag.
 */
package app.livelocation

import app.chat2.LiveLocationState

data class TrackedLiveLocation(
    val ownerUserId: String,
    val state: LiveLocationState,
    val stopping: Boolean,
)
