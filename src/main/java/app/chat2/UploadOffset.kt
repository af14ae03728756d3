package app.chat2

/** What a chunk PATCH answered: [OkOffset] to go on, or [ConflictOffset] to resume at the server's offset. */
typealias UploadOffset = SyncOffset
