package core.schoox.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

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
		Bundle args = new Bundle();
		args.putLong("timestamp", timestamp);
		args.putLong("type", type);
		args.putLong("min", -1);
		args.putLong("max", -1);
		datePicker.setArguments(args);
		return datePicker;
	}

    public static DatePickerFragment newInstance(OnDateSetListener listener, long timestamp, long minTimestamp, long type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.listener = listener;
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        args.putLong("type", type);
        args.putLong("min", minTimestamp);
        args.putLong("max", -1);
        datePicker.setArguments(args);
        return datePicker;
    }

    public static DatePickerFragment newInstance(OnDateSetListener listener, long timestamp, long minTimestamp, long maxTimestamp, long type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.listener = listener;
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        args.putLong("type", type);
        args.putLong("min", minTimestamp);
        args.putLong("max", maxTimestamp);
        datePicker.setArguments(args);
        return datePicker;
    }

	/**
	 * A recreated picker takes its listener again: the target fragment, else the parent fragment,
	 * else the host activity, when it is one.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (listener == null && getTargetFragment() instanceof OnDateSetListener) {
			listener = (OnDateSetListener) getTargetFragment();
		} else if (listener == null && getParentFragment() instanceof OnDateSetListener) {
			listener = (OnDateSetListener) getParentFragment();
		} else if (listener == null && context instanceof OnDateSetListener) {
			listener = (OnDateSetListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment listener in this picker's own fragment manager is kept as the target
		// fragment, so a recreated picker finds it again.
		if (listener instanceof Fragment && ((Fragment) listener).getParentFragmentManager() == getParentFragmentManager()) {
			setTargetFragment((Fragment) listener, 0);
		}
		timestamp = getArguments().getLong("timestamp");
		type = getArguments().getLong("type");
		min = getArguments().getLong("min");
		max = getArguments().getLong("max");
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
		// The month arrives zero-based and is passed on unchanged. A picker recreated for a listener
		// that is none of those onAttach finds again (an adapter) leaves the date unset.
		if (listener != null)
			listener.onDateSet(Utils_DateTime.buildTimestampFromCalendarValues(year, month, day), type);
	}

	public interface OnDateSetListener {
		void onDateSet(long timestamp, long type);
	}
}
