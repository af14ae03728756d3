package app.chat2

/** The times a message reminder can be set for (the "remind me" dialog), with the label the dialog and the notice show. */
enum class ReminderPreset(val label: String) {
    KEY_FIFTEEN_MIN("15 dakika sonra"),
    KEY_ONE_HOUR("1 saat sonra"),
    KEY_THREE_HOUR("3 saat sonra"),
    KEY_TOMORROW_9AM("Yarın 09:00"),
}
