/*
 * Shows one row per coaching custom field and lets the user fill it in. Each answer is stored in
 * the field's own custom field value and passed to ActionListener.onAddValue. Binding picks the
 * row's input from the field type (a dropdown label, a date label, a date-and-time label, or a
 * text or number EditText) and hides the rest. Text and number rows write on every keystroke
 * through a watcher tied to the bound row. Date rows go through a picker whose result reaches
 * fillStartDate, which writes into the shared field member, so the tapped row's listener must
 * point field at its row before the picker opens.
 */
package core.schoox.coaching.coaching_new_session;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.coaching.S_CoachingCustomField;
import core.schoox.coaching.S_CoachingCustomFieldValues;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter is used to populate the coaching custom fields for the session that is being created.
 *
 */
public class Adapter_CoachingNewSessionCustomField extends RecyclerView.Adapter implements DatePickerFragment.OnDateSetListener {

    /**
     * Format codes, where 1 selects date-only formatting in fillStartDate and any other value
     * selects the date-and-time format; DATE is also handed to DatePickerFragment.
     */
    private final static int DATE = 1;
    private final static int DATE_TIME = 2;
    /**
     * Rows in display order. setData swaps in the caller's list by reference, and the positions
     * stored in view tags index into it.
     */
    private ArrayList<S_CoachingCustomField> customFields = new ArrayList<>();
    /**
     * The field being edited. Each bind points it at the row just bound. Click and focus listeners
     * point it back at their own row before a picker writes into it.
     */
    private S_CoachingCustomField field;
    /**
     * Used only to show the DatePickerFragment for date rows.
     */
    private FragmentManager manager;
    /**
     * Set from the parent in onCreateViewHolder and passed to the date and time dialogs.
     */
    private Context context;
    /**
     * Receives dropdown taps and every value change; only the constructor sets it.
     */
    private ActionListener listener;
    /**
     * Holds the holder bound most recently; each bind overwrites it.
     */
    private ViewHolder viewHolder;

    public Adapter_CoachingNewSessionCustomField(FragmentManager manager, ActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * Takes a picked instant in milliseconds, formats it into the current field's value and
     * reports it. When field points at a row that is neither a date nor a date-time row, the pick
     * is ignored. The row is then re-bound through notifyItemChanged, which redraws its label from
     * the new value.
     */
    private void fillStartDate(long time, long dateFormat) {
        if (field.getFieldType() == S_CoachingCustomFieldValues.DATE.getFieldType() || field.getFieldType() == S_CoachingCustomFieldValues.DATE_TIME.getFieldType()) {

            // dateFormat is the code the picker returns. 1 (DATE) gives the date-only string, and
            // 2 or any other value gives the date-and-time string.
            if(dateFormat == DATE) {
                field.getCustomFieldValue().setValue(Utils_DateTime.getDateFormatted(time));
            }
            else {
                field.getCustomFieldValue().setValue(Utils_DateTime.getDateTimeFormatted(time));
            }

            // Stamps the field id on the value so the listener can tell which field it belongs to.
            field.getCustomFieldValue().setFieldId(field.getId());

            listener.onAddValue(field.getCustomFieldValue());
            notifyItemChanged(getFieldPosition(field));
        }
    }

    /**
     * Finds the row index by comparing ids rather than object identity. When no id matches, it
     * returns 0 and the first row is the one refreshed.
     */
    private int getFieldPosition(S_CoachingCustomField field) {
        for(int i = 0; i< customFields.size(); i++) {
            if(field.getId() == customFields.get(i).getId()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Opens the date-only picker, pre-filled from the row's text when sanitizeString returns
     * non-null for it, otherwise with -1. The stored date is parsed to milliseconds and divided by
     * 1000, because the fragment works in seconds.
     */
    private void openDatePicker(String date) {
        long preFilledDate = -1;

        if (Utils.sanitizeString(date) != null) {
            preFilledDate = Utils_DateTime.parseDateFromString(date).getTime() / 1000;
        }

        DatePickerFragment pickerFragment = DatePickerFragment.newInstance(this, preFilledDate, -1, DATE);

        pickerFragment.show(manager, "datePicker");
    }

    /**
     * Shows a date dialog and then a time dialog. Both start from the row's current value or, when
     * it is empty, from the current moment in the Schoox time zone. Choosing a time ends the chain
     * and sends the combined instant to fillStartDate as DATE_TIME; dismissing either dialog
     * without choosing sends nothing.
     */
    private void showDateTimePicker(String date, Context context) {
        Calendar pickerCalendar = Calendar.getInstance();
        pickerCalendar.setTimeZone(Utils_DateTime.getSchooxTimeZone());

        if(!TextUtils.isEmpty(date)) {
            pickerCalendar.setTimeInMillis(Utils_DateTime.parseDateFromString(date).getTime());
        }

        // The result goes into this separate calendar, which uses the same Schoox time zone.
        // The dialogs only take their starting values from pickerCalendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            // Calendar.set(year, month, day) leaves the other fields alone, so seconds and
            // milliseconds keep the values from when calendar was created. Month is zero-based in
            // both the dialog and Calendar.
            calendar.set(year, month, dayOfMonth);
            // The time dialog opens only after a date is chosen; the false flag shows it in
            // 12-hour mode.
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view1, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                fillStartDate(calendar.getTimeInMillis(), DATE_TIME);
            }, pickerCalendar.get(Calendar.HOUR_OF_DAY), pickerCalendar.get(Calendar.MINUTE), false);

            timePickerDialog.show();
        }, pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public int getItemCount() {
        return customFields.size();
    }

    /**
     * Binds one row: points field and viewHolder at it, stamps the field id on its value, sets the
     * title and configures the input that matches the field type. Each position is stored as a
     * view tag, so listeners look up their row when they fire instead of relying on field, which
     * later binds overwrite.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, int pos) {
        if(viewHolder_ instanceof ViewHolder) {
            viewHolder = (ViewHolder) viewHolder_;
            field = customFields.get(pos);
            S_CoachingCustomFieldValues type = S_CoachingCustomFieldValues.findBy(field.getFieldType());
            field.getCustomFieldValue().setFieldId(field.getId());

            viewHolder.getTitle().setText(field.getName());

            switch (type) {
                case DROPDOWN -> {
                    viewHolder.getEditText().setVisibility(View.GONE);
                    viewHolder.getEditTextNumber().setVisibility(View.GONE);
                    viewHolder.getDateText().setVisibility(View.GONE);
                    viewHolder.getDateTimeText().setVisibility(View.GONE);
                    viewHolder.getDropdown().setVisibility(View.VISIBLE);
                    viewHolder.getDropdown().setHint(Utils.getMobileText("Select an option"));

                    // This adapter does not store the dropdown choice; onCustomFieldDropdown gets
                    // the tapped label, the options and the field id.
                    viewHolder.getDropdown().setTag(pos);

                    // A null options list becomes an empty one, so the listener always gets a
                    // list.
                    ArrayList<S_CoachingNewSessionCustomFieldValue> dropdownOptions = field.getDropdowns() != null ? field.getDropdowns() : new ArrayList<>();
                    viewHolder.getDropdown().setOnClickListener(v -> {
                        int p = (int) v.getTag();
                        long id = customFields.get(p).getId();
                        listener.onCustomFieldDropdown((TextView) v, dropdownOptions, id);
                    });
                }
                case DATE_TIME -> {
                    viewHolder.getEditText().setVisibility(View.GONE);
                    viewHolder.getEditTextNumber().setVisibility(View.GONE);
                    viewHolder.getDateText().setVisibility(View.GONE);
                    viewHolder.getDateTimeText().setVisibility(View.VISIBLE);
                    viewHolder.getDropdown().setVisibility(View.GONE);
                    viewHolder.getDateTimeText().setHint(Utils.getMobileText("Pick date and time"));
                    
                    // A missing value shows as empty text. The same string is captured as the
                    // picker's starting point, and because the row is re-bound after a pick, the
                    // next tap starts from the new value.
                    String value = field.getCustomFieldValue().getValue() != null ? field.getCustomFieldValue().getValue() : "";
                    viewHolder.getDateTimeText().setText(value);
                    viewHolder.getDateTimeText().setTag(pos);
                    
                    // The tapped row becomes field before the dialogs open, so fillStartDate
                    // writes into this row and not into the last one bound.
                    viewHolder.getDateTimeText().setOnClickListener(v -> {
                        int p = (int) v.getTag();                
                        field = customFields.get(p);
                        
                        showDateTimePicker(value, context);
                    });
                }
                case DATE -> {
                    viewHolder.getEditText().setVisibility(View.GONE);
                    viewHolder.getEditTextNumber().setVisibility(View.GONE);
                    viewHolder.getDateText().setVisibility(View.VISIBLE);
                    viewHolder.getDateTimeText().setVisibility(View.GONE);
                    viewHolder.getDropdown().setVisibility(View.GONE);
                    viewHolder.getDateText().setHint(Utils.getMobileText("Pick a date"));

                    String value = field.getCustomFieldValue().getValue() != null ? field.getCustomFieldValue().getValue() : "";
                    viewHolder.getDateText().setText(value);

                    viewHolder.getDateText().setTag(pos);

                    viewHolder.getDateText().setOnClickListener(v -> {
                        int p = (int) v.getTag();
                        field = customFields.get(p);

                        openDatePicker(value);
                    });
                }
                case TEXT -> {
                    viewHolder.getEditTextNumber().setVisibility(View.GONE);
                    viewHolder.getDateText().setVisibility(View.GONE);
                    viewHolder.getDateTimeText().setVisibility(View.GONE);
                    viewHolder.getDropdown().setVisibility(View.GONE);
                    viewHolder.getEditText().setVisibility(View.VISIBLE);
                    viewHolder.getEditText().setHint(Utils.getMobileText("Type text"));
                    viewHolder.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    // Drops any focus the recycled input kept from the row it showed before.
                    viewHolder.getEditText().clearFocus();
                    // The old watcher comes off before setText. Otherwise, filling in this row's
                    // value would fire it and write that text into the previously bound row's
                    // field.
                    if (viewHolder.textWatcher != null) {
                        viewHolder.getEditText().removeTextChangedListener(viewHolder.textWatcher);
                    }
                    viewHolder.getEditText().setText(field.getCustomFieldValue().getValue() != null ? field.getCustomFieldValue().getValue() : "");

                    viewHolder.getEditText().setTag(pos);
                    // Captured so the watcher keeps writing to this row after field moves to other
                    // rows.
                    S_CoachingCustomField rowField = field;
                    // Focusing this input makes its row the current field.
                    viewHolder.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                        int p = (int) v.getTag();
                        field = customFields.get(p);
                    });

                    viewHolder.getEditText().addTextChangedListener(viewHolder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The type check stops text from being stored in a row of another
                            // type.
                            if(rowField.getFieldType() == S_CoachingCustomFieldValues.TEXT.getFieldType()) {
                                // Each change stores the whole current text and reports it, so
                                // clearing the input stores an empty string.
                                rowField.getCustomFieldValue().setValue(s.toString());
                                getListener().onAddValue(rowField.getCustomFieldValue());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                case NUMBER -> {
                    viewHolder.getEditText().setVisibility(View.GONE);
                    viewHolder.getDateText().setVisibility(View.GONE);
                    viewHolder.getDateTimeText().setVisibility(View.GONE);
                    viewHolder.getDropdown().setVisibility(View.GONE);
                    viewHolder.getEditTextNumber().setVisibility(View.VISIBLE);
                    viewHolder.getEditTextNumber().setHint(Utils.getMobileText("Type number"));
                    // Numeric keypad with decimal point and sign allowed, so entries such as -2.5
                    // can be typed; the value is still stored as a string.
                    viewHolder.getEditTextNumber().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    viewHolder.getEditTextNumber().clearFocus();
                    // As in the text row, the old watcher is removed before setText so the
                    // previous row's field is not overwritten.
                    if (viewHolder.numberWatcher != null) {
                        viewHolder.getEditTextNumber().removeTextChangedListener(viewHolder.numberWatcher);
                    }
                    viewHolder.getEditTextNumber().setText(field.getCustomFieldValue().getValue() != null ? field.getCustomFieldValue().getValue() : "");

                    viewHolder.getEditTextNumber().setTag(pos);
                    S_CoachingCustomField rowField = field;
                    viewHolder.getEditTextNumber().setOnFocusChangeListener((v, hasFocus) -> {
                        int p = (int) v.getTag();
                        field = customFields.get(p);
                    });

                    viewHolder.getEditTextNumber().addTextChangedListener(viewHolder.numberWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Writes only while the captured row is a number row.
                            if(rowField.getFieldType() == S_CoachingCustomFieldValues.NUMBER.getFieldType()) {
                                rowField.getCustomFieldValue().setValue(s.toString());
                                getListener().onAddValue(rowField.getCustomFieldValue());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for showDateTimePicker, which builds its dialogs from this context.
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_coaching_new_session_custom_field, null);
        return new ViewHolder(view);
    }

    @Override
    public void onDateSet(long time, long dateFormat) {
        fillStartDate(time * 1000, dateFormat);
    }

    /**
     * Keeps the caller's list itself and redraws every row; later changes to that list show only
     * after another notify.
     */
    public void setData(ArrayList<S_CoachingCustomField> customFields) {
        this.customFields = customFields;
        notifyDataSetChanged();
    }

    /**
     * Holds every input kind for a row; binding shows one of them and hides the others.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText editText;
        private EditText editTextNumber;
        private TextView title;
        private TextView dropdown;
        private TextView dateText;
        private TextView dateTimeText;
        /**
         * The watchers last added to each input, kept so the next bind can remove them before
         * adding its own.
         */
        private TextWatcher textWatcher;
        private TextWatcher numberWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            dropdown = itemView.findViewById(R.id.dropdown);
            dateText = itemView.findViewById(R.id.date_text);
            dateTimeText = itemView.findViewById(R.id.date_time_text);
            editText = itemView.findViewById(R.id.edit_text);
            editTextNumber = itemView.findViewById(R.id.edit_text_number);
        }

        public EditText getEditText() {
            return editText;
        }

        public EditText getEditTextNumber() {
            return editTextNumber;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDropdown() {
            return dropdown;
        }

        public TextView getDateText() {
            return dateText;
        }

        public TextView getDateTimeText() {
            return dateTimeText;
        }
    }

    /**
     * onCustomFieldDropdown receives the tapped label, its options and the field id. onAddValue
     * receives the value after each change in a text or number row and after each date pick.
     */
    public interface ActionListener {
        void onCustomFieldDropdown(TextView textView, ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns, long fieldId);
        void onAddValue(S_CoachingNewSessionCustomFieldValue value);
    }

    private S_CoachingCustomField getField() {
        return field;
    }

    /**
     * Used by the text and number watchers to reach the listener.
     */
    private ActionListener getListener() {
        return listener;
    }
}
