package app.media2

/** One entry of the message action sheet: its id, label, icon, tint (packed, 0 for the default) and action. */
class MenuAction(
    val id: String,
    val label: String,
    val iconRes: Int,
    val color: Long,
    val onClick: () -> Unit,
    val flags: Int
)
