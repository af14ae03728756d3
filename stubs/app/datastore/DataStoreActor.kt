// Stand-ins for androidx.datastore's SimpleActor message queue (ChannelHolder) and an update waiting in it
// (PendingUpdate: Message.Update's ack).
package app.datastore

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

class ChannelHolder {
    val channel: Channel<Any?> = Channel(Channel.UNLIMITED)
}

class PendingUpdate(val ack: CompletableDeferred<Any?> = CompletableDeferred())
