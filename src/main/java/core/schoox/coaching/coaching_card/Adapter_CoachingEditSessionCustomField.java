/*
 * Drives a RecyclerView that shows one editable row per coaching custom field and keeps two lists
 * in step: the fields, whose own value objects hold what each row shows, and a separate list of
 * submitted values matched to fields by id. Binding picks the editor for the field's type (text,
 * number, dropdown, date or date-time), fills it from the submitted list or the field's own value,
 * and attaches handlers. Text and number edits, picker results and deletions update those objects
 * and report each change through ActionListener, while dropdown taps are handed to the listener to
 * resolve. Picker callbacks carry no row, so the shared field member must point at the target row
 * before any picker opens.
 */
package core.schoox.coaching.coaching_card;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.coaching.S_CoachingCustomField;
import core.schoox.coaching.S_CoachingCustomFieldValues;
import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldValue;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Also acts as the DatePickerFragment's callback, so date-only results arrive in onDateSet rather
 * than in a per-row lambda.
 */
public class Adapter_CoachingEditSessionCustomField extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DatePickerFragment.OnDateSetListener {

    /**
     * 1-> DATE, 2-> DATE_TIME
     */
    private static final int DATE = 1;
    /**
     * DATE_TIME is also passed by showDateTimePicker, whose result already arrives in
     * milliseconds.
     */
    private static final int DATE_TIME = 2;

    /**
     * Taken from the parent in onCreateViewHolder and later used to build the date-time dialogs;
     * it is unset until the first holder is created.
     */
    private Context context;

    /**
     * Hosts the DatePickerFragment shown by openDatePicker.
     */
    private FragmentManager manager;
    /**
     * The field that the next picker result is written to. Bind, focus and click
     * handlers reassign it, because picker callbacks carry no row position.
     */
    private S_CoachingCustomField field;
    /**
     * Holder of the most recently bound row; only onBindViewHolder uses it.
     */
    private ViewHolder viewHolder;
    /**
     * Rows in display order, so position i shows customFields.get(i); setData replaces the
     * reference.
     */
    private ArrayList<S_CoachingCustomField> customFields = new ArrayList<>();
    /**
     * Values already chosen for this session, matched to fields by fieldId; lookups take the first
     * match.
     */
    private ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues = new ArrayList<>();
    /**
     * Called by handlers without a null check, so the constructor must receive a non-null
     * listener.
     */
    private ActionListener listener;

    public Adapter_CoachingEditSessionCustomField(FragmentManager manager, ActionListener listener) {
        super();
        this.manager = manager;
        this.listener = listener;
    }


    /**
     * Clears a date or date-time value: the field gets a fresh value object carrying only its id,
     * the listener is told, the first matching entry in customFieldValues is dropped, and every
     * row is rebound from the updated data.
     */
    private View.OnClickListener deleteDateTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bind sets this tag to the field id only while this listener is attached, so it holds
            // a boxed id whenever a click arrives.
            long fieldId = (long) v.getTag();
            S_CoachingNewSessionCustomFieldValue tempFieldValue = new S_CoachingNewSessionCustomFieldValue();
            tempFieldValue.setFieldId(fieldId);
            removeCustomFieldValue(fieldId, tempFieldValue);
            listener.onRemoveValue(fieldId);

            // Only the first matching entry is removed; fillStartDate keeps at most one entry per
            // field id, so for values it added one pass is enough.
            if (customFieldValues != null && !customFieldValues.isEmpty()) {
                for (int i = 0; i < customFieldValues.size(); i++) {
                    if (customFieldValues.get(i).getFieldId() == fieldId) {
                        customFieldValues.remove(i);
                        break;
                    }
                }
            }
            // Full refresh, since the row position is not looked up here.
            notifyDataSetChanged();
        }
    };

    /**
     * Shows the date-only picker preset to value. Both selected and minDate are passed as -1 when
     * value is blank, and minDate is -1 in every case.
     */
    private void openDatePicker(String value) {
        long minDate = -1;
        long selected = -1;

        // Only a value that sanitizeString keeps is parsed. It is divided to seconds, e.g.
        // 1,700,000,000,000 ms becomes 1,700,000,000, and onDateSet multiplies the result back.
        if (Utils.sanitizeString(value) != null) {
            selected = Utils_DateTime.parseDateFromString(value).getTime() / 1000;
        }

        DatePickerFragment fragment = DatePickerFragment.newInstance(this, selected, minDate, DATE);
        fragment.show(manager, "datePicker");
    }

    /**
     * The picker's time comes in seconds and is scaled to milliseconds, the same unit
     * showDateTimePicker passes to fillStartDate.
     */
    @Override
    public void onDateSet(long time, long type) {
        fillStartDate(time * 1000, type);
    }

    /**
     * Writes a picked time into the shared field, which must already point at the row that opened
     * the picker. A type of DATE gives date-only text and any other type gives date and time.
     * Fields that are neither date nor date-time are left untouched.
     */
    private void fillStartDate(long time, long type) {

        if (field.getFieldType() == S_CoachingCustomFieldValues.DATE.getFieldType() || field.getFieldType() == S_CoachingCustomFieldValues.DATE_TIME.getFieldType()) {

            if (type == DATE) {
                field.getCustomFieldValue().setValue(Utils_DateTime.getDateFormatted(time));
            } else {
                field.getCustomFieldValue().setValue(Utils_DateTime.getDateTimeFormatted(time));
            }

            // Stamps the id so the value can be matched in customFieldValues and by the listener.
            field.getCustomFieldValue().setFieldId(field.getId());

            // Walks backwards so a removal does not shift entries not yet checked. For field 5 and
            // ids [5, 7, 5], the loop leaves [7], and the append below gives [7, 5], one entry per
            // id.
            for (int i = customFieldValues.size() - 1; i >= 0; i--) {
                if (customFieldValues.get(i).getFieldId() == field.getId()) {
                    customFieldValues.remove(i);
                }
            }
            customFieldValues.add(field.getCustomFieldValue());
            listener.onAddValue(field.getCustomFieldValue());
            // Redraws only the edited row, whose position is found by id.
            notifyItemChanged(getFieldPosition(field));
        }
    }

    /**
     * Linear search by id; an id missing from the list falls back to position 0.
     */
    private int getFieldPosition(S_CoachingCustomField customField) {
        for (int i = 0; i < customFields.size(); i++) {
            if (customField.getId() == customFields.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Gives every field with this id the placeholder value object, replacing the one its row
     * showed.
     */
    private void removeCustomFieldValue(long fieldId, S_CoachingNewSessionCustomFieldValue tempCustomField) {
        for (int i = 0; i < customFields.size(); i++) {
            if (customFields.get(i).getId() == fieldId) {
                customFields.get(i).setCustomFieldValue(tempCustomField);
            }
        }
    }

    /**
     * Returns the first stored value for fieldId, or an empty string when nothing matches, so
     * callers can pass the result straight to setText.
     */
    private String findValueById(long fieldId) {
        for (int i = 0; i < customFieldValues.size(); i++) {
            if (customFieldValues.get(i).getFieldId() == fieldId) {
                return customFieldValues.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * Holds every editor a row can show, and bind makes one of them visible per field type. Both
     * watchers are kept so a rebound holder can detach the one added for its previous field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView dropdown;
        private ImageView dateDeleteButton;
        private TextView dateText;
        private RelativeLayout dateLayout;
        private ImageView dateTimeDeleteButton;
        private TextView dateTimeText;
        private RelativeLayout dateTimeLayout;
        private EditText editTextNumber;
        private EditText editText;
        private TextWatcher textWatcher;
        private TextWatcher numberWatcher;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            dropdown = v.findViewById(R.id.dropdown);
            dateLayout = v.findViewById(R.id.date_layout);
            dateText = v.findViewById(R.id.date_text);
            dateDeleteButton = v.findViewById(R.id.date_delete_button);
            dateTimeLayout = v.findViewById(R.id.date_time_layout);
            dateTimeText = v.findViewById(R.id.date_time_text);
            dateTimeDeleteButton = v.findViewById(R.id.date_time_delete_button);
            editText = v.findViewById(R.id.edit_text);
            editTextNumber = v.findViewById(R.id.edit_text_number);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the date-time dialogs built later in showDateTimePicker.
        context = parent.getContext();
        View v;

        v = LayoutInflater.from(context).inflate(R.layout.item_coaching_edit_session_custom_field, null);

        return new ViewHolder(v);
    }


    /**
     * Holders are recycled, so each case sets every editor's visibility and resets its handlers
     * instead of relying on what the holder showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            // Both fields now point at the last bound row. Handlers that act later re-read the
            // field from the view tag or use the field captured at bind.
            viewHolder = (ViewHolder) holder;
            field = customFields.get(position);
            S_CoachingCustomFieldValues fieldType = S_CoachingCustomFieldValues.findBy(field.getFieldType());
            // Stamps the field id up front so every later write through this value object carries
            // it.
            field.getCustomFieldValue().setFieldId(field.getId());
            viewHolder.title.setText(field.getName());

            switch (fieldType) {

                case TEXT:

                    viewHolder.editTextNumber.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.GONE);
                    viewHolder.dateTimeLayout.setVisibility(View.GONE);
                    viewHolder.dropdown.setVisibility(View.GONE);
                    viewHolder.editText.setVisibility(View.VISIBLE);

                    // Detaches the watcher added for the holder's previous field first; otherwise
                    // the setText below would fire it and copy this row's text into that other
                    // field.
                    if (viewHolder.textWatcher != null) {
                        viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher);
                    }

                    // A value typed in this row wins over the stored one.
                    if (field.getCustomFieldValue().getValue() == null && customFieldValues != null && !customFieldValues.isEmpty() && Utils.sanitizeString(findValueById(field.getId())) != null) {
                        viewHolder.editText.setText(findValueById(field.getId()));
                    } else {
                        viewHolder.editText.setText(field.getCustomFieldValue().getValue());
                    }

                    viewHolder.editText.setHint(Utils.getMobileText("Type text"));
                    viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);

                    viewHolder.editText.clearFocus();
                    viewHolder.editText.setTag(position);
                    // Focus changes point the shared field at this row, read from the tag rather
                    // than from the bind-time position.
                    viewHolder.editText.setOnFocusChangeListener((v, hasFocus) -> {
                        field = customFields.get((int) v.getTag());
                    });


                    // Captured so the watcher writes to this row's field, whatever the shared
                    // field holds while the user types.
                    final S_CoachingCustomField textField = field;
                    // Each keystroke stores the whole text and reports it through onAddValue, so
                    // the listener sees every intermediate value, e.g. "a" and then "ab".
                    viewHolder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Guard so only a text field is written.
                            if (textField.getFieldType() == S_CoachingCustomFieldValues.TEXT.getFieldType()) {
                                textField.getCustomFieldValue().setValue(s.toString());
                                listener.onAddValue(textField.getCustomFieldValue());
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    viewHolder.editText.addTextChangedListener(viewHolder.textWatcher);

                    break;

                case DROPDOWN:

                    viewHolder.editTextNumber.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.GONE);
                    viewHolder.dateTimeLayout.setVisibility(View.GONE);
                    viewHolder.editText.setVisibility(View.GONE);
                    viewHolder.dropdown.setVisibility(View.VISIBLE);


                    // The dropdown text comes only from customFieldValues and is left as is when
                    // that list is null or empty.
                    if (customFieldValues != null && !customFieldValues.isEmpty()) {
                        viewHolder.dropdown.setText(findValueById(field.getId()));
                    }

                    viewHolder.dropdown.setHint(Utils.getMobileText("Select an option"));
                    viewHolder.dropdown.setTag(position);

                    // A field without options yields an empty list, so the listener never receives
                    // null here.
                    ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns = field.getDropdowns() != null ?
                            field.getDropdowns() : new ArrayList<>();

                    // Passes the tapped TextView itself along with the options; the field id is
                    // read from the tag at click time.
                    viewHolder.dropdown.setOnClickListener((view -> {
                        long fieldId = customFields.get((int) view.getTag()).getId();
                        listener.onCustomFieldDropdown((TextView) view, dropdowns, fieldId);
                    }));

                    break;

                case NUMBER:

                    viewHolder.editText.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.GONE);
                    viewHolder.dateTimeLayout.setVisibility(View.GONE);
                    viewHolder.dropdown.setVisibility(View.GONE);
                    viewHolder.editTextNumber.setVisibility(View.VISIBLE);

                    if (viewHolder.numberWatcher != null) {
                        viewHolder.editTextNumber.removeTextChangedListener(viewHolder.numberWatcher);
                    }

                    // A value typed in this row wins over the stored one.
                    if (field.getCustomFieldValue().getValue() == null && customFieldValues != null && !customFieldValues.isEmpty() && Utils.sanitizeString(findValueById(field.getId())) != null) {
                        viewHolder.editTextNumber.setText(findValueById(field.getId()));
                    } else {
                        viewHolder.editTextNumber.setText(field.getCustomFieldValue().getValue());
                    }

                    viewHolder.editTextNumber.setHint(Utils.getMobileText("Type number"));
                    // Class number with the signed and decimal flags, so input such as -12.5 is
                    // accepted.
                    viewHolder.editTextNumber.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);

                    viewHolder.editTextNumber.clearFocus();
                    viewHolder.editTextNumber.setTag(position);
                    viewHolder.editTextNumber.setOnFocusChangeListener((v, hasFocus) -> {
                        field = customFields.get((int) v.getTag());
                    });

                    // Same capture as the text row; the watcher writes only while the field is
                    // still a number field.
                    final S_CoachingCustomField numberField = field;
                    viewHolder.numberWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if (numberField.getFieldType() == S_CoachingCustomFieldValues.NUMBER.getFieldType()) {
                                numberField.getCustomFieldValue().setValue(s.toString());
                                listener.onAddValue(numberField.getCustomFieldValue());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    viewHolder.editTextNumber.addTextChangedListener(viewHolder.numberWatcher);

                    break;

                case DATE:

                    viewHolder.editTextNumber.setVisibility(View.GONE);
                    viewHolder.editText.setVisibility(View.GONE);
                    viewHolder.dropdown.setVisibility(View.GONE);
                    viewHolder.dateTimeLayout.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.VISIBLE);

                    viewHolder.dateText.setHint(Utils.getMobileText("Pick a date"));

                    String selectedDate = "";

                    // Unlike the text and number rows, a stored entry in customFieldValues wins
                    // here over the field's own value, with blank as the last fallback.
                    if (customFieldValues != null && !customFieldValues.isEmpty() && Utils.sanitizeString(findValueById(field.getId())) != null) {
                        selectedDate = findValueById(field.getId());
                    } else if (field.getCustomFieldValue().getValue() != null) {
                        selectedDate = field.getCustomFieldValue().getValue();
                    }

                    viewHolder.dateText.setText(selectedDate);
                    viewHolder.dateText.setTag(position);

                    // The delete button appears only when the row shows a date, tagged with the id
                    // that deleteDateTimeListener unboxes.
                    if (Utils.sanitizeString(viewHolder.dateText.getText().toString()) != null) {
                        viewHolder.dateDeleteButton.setVisibility(View.VISIBLE);
                        viewHolder.dateDeleteButton.setTag(field.getCustomFieldValue().getFieldId());
                        viewHolder.dateDeleteButton.setOnClickListener(deleteDateTimeListener);
                    } else {
                        // Tag and handler are cleared too, so a recycled holder cannot delete the
                        // field it showed before.
                        viewHolder.dateDeleteButton.setVisibility(View.GONE);
                        viewHolder.dateDeleteButton.setTag(null);
                        viewHolder.dateDeleteButton.setOnClickListener(null);
                    }

                    // Copied into an effectively final local for the lambda; the picker opens
                    // preset to the value shown at bind time.
                    String finalSelectedDate = selectedDate;
                    viewHolder.dateText.setOnClickListener((view -> {
                        // Points the shared field at this row before opening, because
                        // fillStartDate writes to whatever field holds when the result comes back.
                        field = customFields.get((int) view.getTag());
                        openDatePicker(finalSelectedDate);
                    }));

                    break;

                case DATE_TIME:

                    viewHolder.editTextNumber.setVisibility(View.GONE);
                    viewHolder.editText.setVisibility(View.GONE);
                    viewHolder.dropdown.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.GONE);
                    viewHolder.dateTimeLayout.setVisibility(View.VISIBLE);

                    viewHolder.dateTimeText.setHint(Utils.getMobileText("Pick date and time"));

                    String selectedDateValue = "";

                    // Same lookup order as the date row: stored entry first, then the field's own
                    // value, else blank.
                    if (customFieldValues != null && !customFieldValues.isEmpty() && Utils.sanitizeString(findValueById(field.getId())) != null) {
                        selectedDateValue = findValueById(field.getId());
                    } else if (field.getCustomFieldValue().getValue() != null) {
                        selectedDateValue = field.getCustomFieldValue().getValue();
                    }

                    viewHolder.dateTimeText.setText(selectedDateValue);
                    viewHolder.dateTimeText.setTag(position);

                    if (Utils.sanitizeString(viewHolder.dateTimeText.getText().toString()) != null) {
                        viewHolder.dateTimeDeleteButton.setVisibility(View.VISIBLE);
                        viewHolder.dateTimeDeleteButton.setTag(field.getCustomFieldValue().getFieldId());
                        viewHolder.dateTimeDeleteButton.setOnClickListener(deleteDateTimeListener);
                    } else {
                        viewHolder.dateTimeDeleteButton.setVisibility(View.GONE);
                        viewHolder.dateTimeDeleteButton.setTag(null);
                        viewHolder.dateTimeDeleteButton.setOnClickListener(null);
                    }

                    String finalSelectedDateValue = selectedDateValue;
                    // Like the date row, this sets the shared field from the tag before the
                    // dialogs open.
                    viewHolder.dateTimeText.setOnClickListener((view -> {
                        field = customFields.get((int) view.getTag());
                        // Uses the context saved in onCreateViewHolder to build the dialogs.
                        showDateTimePicker(finalSelectedDateValue, context);
                    }));

                    break;

            }
        }
    }

    /**
     * Chains two dialogs: picking a date opens a time picker, and only setting the time hands the
     * combined moment, in milliseconds with type DATE_TIME, to fillStartDate. Dismissing either
     * dialog writes nothing.
     */
    private void showDateTimePicker(String selectedDateValue, Context context) {
        // Preset for the dialogs: the parsed stored value, or the current time when blank, in the
        // zone returned by Utils_DateTime.getSchooxTimeZone().
        final Calendar calSelectedDate = Calendar.getInstance();
        calSelectedDate.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        if (!TextUtils.isEmpty(selectedDateValue)) {
            Date date = Utils_DateTime.parseDateFromString(selectedDateValue);
            calSelectedDate.setTimeInMillis(date.getTime());
        }
        // Separate from the preset so the dialogs' initial values stay fixed while the choice is
        // assembled.
        final Calendar calDateSelected = Calendar.getInstance();
        calDateSelected.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        DatePickerDialog dpd = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
            calDateSelected.set(Calendar.YEAR, year);
            // DatePickerDialog reports a zero-based month, matching Calendar.MONTH, so no offset
            // is applied; e.g. March arrives as 2.
            calDateSelected.set(Calendar.MONTH, monthOfYear);
            calDateSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            TimePickerDialog mTimePicker;
            // The false argument selects a 12-hour clock; the hour passed back is still 0 to 23,
            // as Calendar.HOUR_OF_DAY expects.
            mTimePicker = new TimePickerDialog(context, (timePicker, selectedHour, selectedMinute) -> {
                calDateSelected.set(Calendar.HOUR_OF_DAY, selectedHour);
                calDateSelected.set(Calendar.MINUTE, selectedMinute);
                fillStartDate(calDateSelected.getTimeInMillis(), DATE_TIME);
            }, calSelectedDate.get(Calendar.HOUR_OF_DAY), calSelectedDate.get(Calendar.MINUTE), false);
            mTimePicker.show();
        }, calSelectedDate.get(Calendar.YEAR), calSelectedDate.get(Calendar.MONTH), calSelectedDate.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }


    @Override
    public int getItemCount() {
        // One row per field.
        return customFields.size();
    }

    /**
     * Stores the caller's list itself and redraws every row.
     */
    public void setData(ArrayList<S_CoachingCustomField> customFields) {
        this.customFields = customFields;
        notifyDataSetChanged();
    }

    /**
     * Also stores the caller's list itself; the delete handler and fillStartDate remove and append
     * entries in it, so the caller sees those edits.
     */
    public void fillData(ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues) {
        this.customFieldValues = customFieldValues;
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the screen that holds the session's values.
     */
    public interface ActionListener {
        /**
         * Called on each text or number keystroke and for each picked date or date-time, with the
         * field's value object.
         */
        void onAddValue(S_CoachingNewSessionCustomFieldValue sessionCustomFieldValue);

        /**
         * Called when a date or date-time value is cleared, with the id of its field.
         */
        void onRemoveValue(long fieldId);

        /**
         * Called when a dropdown row is tapped: field is the tapped TextView, and fieldId
         * identifies that row's field.
         */
        void onCustomFieldDropdown(TextView field, ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns, long fieldId);
    }
}
