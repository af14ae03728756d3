package actions

import app.chat2.MessageReminder
import app.media2.ChatViewModel

/** The reminder banner's buttons, by kind: 3 done, 4 snooze for an hour, 5 dismiss. */
class ReminderAction(private val viewModel: ChatViewModel, private val reminder: MessageReminder, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val reminders = viewModel.blockedUsers
        val index = reminders.indexOfFirst { it.id == reminder.id }
        if (index < 0) return
        if (kind == 4) {
            // Snoozed reminders go to the back, one hour from now.
            reminders.removeAt(index)
            reminders.add(reminder.copy(dueAtMs = System.currentTimeMillis() + 3_600_000L))
        } else {
            reminders.removeAt(index)
        }
        viewModel.saveReminders()
    }
}
