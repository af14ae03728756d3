package app.media2

/** A row of the message list (ContentListLambda): a day header ([Day]) or a message ([Msg]). */
typealias ChatListItem = LabeledItem
