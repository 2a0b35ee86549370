package core.schoox.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.utils.Utils_DateTime;

import java.util.Calendar;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Seconds since the epoch, or -1 to start on today's date.
	 */
	private long timestamp;
    /**
     * min and max are -1 when no bound applies.
     */
    private long min;
	private long max;
	/**
	 * Passed back unchanged to the listener, so one listener can tell pickers apart.
	 */
	private long type;

	private OnDateSetListener listener;
	
	public static DatePickerFragment newInstance(OnDateSetListener listener, long timestamp, long type) {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.listener = listener;
		datePicker.timestamp = timestamp;
		datePicker.type = type;
        datePicker.min = -1;
        datePicker.max = -1;
		return datePicker;
	}

    public static DatePickerFragment newInstance(OnDateSetListener listener, long timestamp, long minTimestamp, long type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.listener = listener;
        datePicker.timestamp = timestamp;
        datePicker.type = type;
        datePicker.min = minTimestamp;
        datePicker.max = -1;
        return datePicker;
    }

    public static DatePickerFragment newInstance(OnDateSetListener listener, long timestamp, long minTimestamp, long maxTimestamp, long type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.listener = listener;
        datePicker.timestamp = timestamp;
        datePicker.type = type;
        datePicker.min = minTimestamp;
        datePicker.max = maxTimestamp;
        return datePicker;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());

		if (timestamp != -1) {
			// Converts seconds to milliseconds.
			c.setTimeInMillis(timestamp * 1000);
		}

		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, as DatePickerDialog expects.
		int month = c.get(Calendar.MONTH);
		int day;

		// When the starting timestamp equals the minimum, the day after it is preselected.
		if(timestamp != -1 && timestamp == min) {
			day = c.get(Calendar.DAY_OF_MONTH) + 1;
		} else {
			day = c.get(Calendar.DAY_OF_MONTH);
		}

        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
		if (min != -1) {
			dialog.getDatePicker().setMinDate(min);
        }

        if (max != -1) {
            dialog.getDatePicker().setMaxDate(max);
        }

        return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month arrives zero-based and is passed on unchanged.
		listener.onDateSet(Utils_DateTime.buildTimestampFromCalendarValues(year, month, day), type);
	}

	public interface OnDateSetListener {
		void onDateSet(long timestamp, long type);
	}
}
