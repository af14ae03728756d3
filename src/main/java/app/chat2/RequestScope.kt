package app.chat2

/** The session a background request was started for; ChatViewModel.runOnMain drops its result once that session is replaced. */
typealias RequestScope = SessionEpochOwner
