/*
 * Chains a date picker into a time picker for scheduling a message. When a date is chosen,
 * onDateSet builds a ScheduleTimeSetListener that carries the picked year, month and day along
 * with the view model, conversation and both states. It then opens a 24-hour TimePickerDialog
 * preset to the current hour and minute held by calendar. Cancelling that time dialog sets
 * sendingState back to false, so the sending flag does not stay set when no time is picked.
 */
package app.media2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import app.chat2.Conversation;
import androidx.compose.runtime.MutableState;

import java.util.Calendar;

public final class DateTimePickerListener implements DatePickerDialog.OnDateSetListener {
    public final Context context;
    public final Calendar calendar;
    public final MutableState bodyState;
    public final ChatViewModel viewModel;
    public final MutableState sendingState;
    public final Conversation conversation;

    @Override
    public final void onDateSet(DatePicker datePicker, int n, int n2, int n3) {
        ScheduleTimeSetListener scheduleTimeSetListener = new ScheduleTimeSetListener(this.viewModel, this.conversation, n, n2, n3, this.bodyState, this.sendingState);
        Calendar calendar = this.calendar;
        // 11 and 12 are the hour-of-day and minute fields
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, scheduleTimeSetListener, hour, minute, true);
        timePickerDialog.setOnCancelListener(dialog -> this.sendingState.setValue(false));
        timePickerDialog.show();
    }

    public DateTimePickerListener(Context context, Calendar calendar, ChatViewModel chatViewModel, Conversation conversation, MutableState mutableState, MutableState mutableState2) {
        this.context = context;
        this.calendar = calendar;
        this.viewModel = chatViewModel;
        this.conversation = conversation;
        this.bodyState = mutableState;
        this.sendingState = mutableState2;
    }
}
