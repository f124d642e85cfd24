/*
 * Shows a date picker preset from a millisecond time in its arguments and hands the chosen date
 * back through a DialogCallback. newInstance stores the request code, start time and theme in the
 * arguments. setCallback, setMinDate and setMaxDate only set fields, and onCreateDialog reads
 * those fields when it builds the dialog, so they must be called before the dialog is created.
 * When the user confirms, onDateSet packs the date into an Intent and passes it to the callback
 * with the stored code and RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.zenlatia.model.DialogCallback;

import java.util.Calendar;
import java.util.Date;

/** A date picker dialog: hands the picked year, month and dayOfMonth to its callback under its code. */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DialogCallback callback;
    private Date minDate;
    private Date maxDate;

    public static DatePickerDialogFragment newInstance(int code, long date, int theme) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putLong("date", date);
        args.putInt("theme", theme);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        // A missing key reads as 0. Any date of 0 or less keeps the Calendar at the current time,
        // so the picker opens on today.
        long date = getArguments().getLong("date", 0);
        if (date > 0)
            cal.setTimeInMillis(date);
        // Calendar.MONTH is zero-based (January is 0), which is also how DatePickerDialog takes
        // and returns months.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), getArguments().getInt("theme", 0), this,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (minDate != null)
            dialog.getDatePicker().setMinDate(minDate.getTime());
        if (maxDate != null)
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Without a callback the picked date is dropped silently.
        if (callback == null)
            return;
        Intent intent = new Intent();
        intent.putExtra("year", year);
        // The month stays zero-based as DatePicker reports it, so March arrives as 2.
        intent.putExtra("month", month);
        intent.putExtra("dayOfMonth", dayOfMonth);
        callback.execute(getArguments().getInt("code"), Activity.RESULT_OK, intent);
    }
}
