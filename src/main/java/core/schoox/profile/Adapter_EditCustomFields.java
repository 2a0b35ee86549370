/*
 * Binds editable custom attributes to rows that show one input kind per attribute type: number,
 * text, dropdown, date or date-time. Typing in text and number inputs writes the value straight
 * into the matching attribute and reports it through ActionListener.onEditItem, while dropdown
 * taps are handed to onDropdownClick. Date rows open a DatePickerFragment whose result returns
 * through onDateSet. Date-time rows open a platform date dialog followed by a time dialog, and
 * both paths end in fillStartDate, which stores the formatted and UTC values and refreshes the
 * row. Views record their bind position in a tag, and listeners copy it into fieldsId to find the
 * attribute, so list order must not change between bind and callback.
 */
package core.schoox.profile;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Adapter_EditCustomFields extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DatePickerFragment.OnDateSetListener{

    /**
     * Shared working attribute; every bind, watcher, click and fillStartDate reassigns it before
     * use.
     */
    private S_CustomAttribute field;
    /**
     * Attribute whose date or date-time picker was opened last.
     */
    private S_CustomAttribute pickedField;
    private List<S_CustomAttribute> listFields = new ArrayList<>();
    private ActionListener listener;
    /**
     * Adapter position of the last focused or clicked input, read from that view's tag; watchers
     * use it to find the attribute to update.
     */
    private int fieldsId;
    /**
     * Most recently bound holder, not necessarily the one for the edited attribute.
     */
    private ViewHolder viewHolder;
    private List<S_PossibleValue> possibleValues = new ArrayList<>();
    private String possibleValueId;
    private FragmentManager manager;
    /**
     * Action codes passed through the pickers to fillStartDate to choose the stored format.
     */
    private static final int DATE = 1;
    private static final int DATE_TIME = 2;


    public Adapter_EditCustomFields(FragmentManager fragmentManager, ActionListener listener) {
        this.listener = listener;
        this.manager = fragmentManager;
    }


    /**
     * Receives a picked time in milliseconds and an action code. The row text is set directly only
     * when the last bound holder sits at the attribute's position, and notifyItemChanged later
     * rebinds that row from the stored UTC value anyway. For DATE the value becomes yyyy-MM-dd.
     * For DATE_TIME it becomes yyyy-MM-dd hh:mm a, so 14:30 is stored as 02:30 PM. The UTC value
     * uses the first RFC 3339 variant.
     */
    private void fillStartDate(long timeMillis, long action) {
        field = pickedField;
        if (viewHolder.getAdapterPosition() == getFieldPosition(field)) {
            if (action == DATE) {
                viewHolder.dateText.setText(Utils_DateTime.getDateFormatted(timeMillis));
            }
            else {
                viewHolder.dateTimeText.setText(Utils_DateTime.getDateTimeFormatted(timeMillis));
            }
        }

        // Attributes of other types are left unchanged and the listener is not told.
        if (field.getType().equalsIgnoreCase("date") || field.getType().equalsIgnoreCase("dateTime")) {
            if (action == DATE) {
                field.setValue(Utils_DateTime.getDateFormatted(timeMillis, "yyyy-MM-dd"));
            }
            else {
                field.setValue(Utils_DateTime.getDateFormatted(timeMillis, "yyyy-MM-dd hh:mm a"));
            }
            field.setValueUTC(Utils_DateTime.getDateFormatted(timeMillis, Utils_DateTime.RFC_3339_VARIANTS[0]));
            listener.onEditItem(field);
            notifyItemChanged(getFieldPosition(field));
        }
    }


    /**
     * Finds the attribute's index by id; when no id matches it returns 0.
     */
    private int getFieldPosition(S_CustomAttribute field) {
        int position = 0;
        for (int i = 0; i < listFields.size(); i++) {
            if (field.getId() == listFields.get(i).getId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void openDatePicker(long timeMillis, long selectedDate) {
        // The picker takes seconds, so milliseconds are divided by 1000; for example,
        // 1500000000000 becomes 1500000000. In the shown calls selectedDate is always the DATE
        // action code.
        DatePickerFragment dpf = DatePickerFragment.newInstance(Adapter_EditCustomFields.this, (timeMillis / 1000), -1, selectedDate);
        dpf.show(manager, "datePicker");
    }

    @Override
    public int getItemCount() {
        return listFields.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Only holders of this class are bound; any other holder type is ignored.
        if (viewholder instanceof ViewHolder) {
            final Context context = viewholder.itemView.getContext();
            // Both shared fields point at this row from here on; clicks, watchers and picker
            // results may reassign them later.
            this.viewHolder = ((ViewHolder) viewholder);
            this.field = listFields.get(position);

            // Each case shows one input and hides the others, since a recycled holder may have
            // shown a different type before. A type not listed here leaves the visibilities from
            // the previous bind.
            switch (field.getType()) {
                case "number":
                    this.viewHolder.editTextNumber.setVisibility(View.VISIBLE);
                    this.viewHolder.editText.setVisibility(View.GONE);
                    this.viewHolder.dateText.setVisibility(View.GONE);
                    this.viewHolder.dateTimeText.setVisibility(View.GONE);
                    this.viewHolder.dropdown.setVisibility(View.GONE);
                    this.viewHolder.editTextNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The watcher from an earlier bind is removed first, so setText below fires none.
                    this.viewHolder.editTextNumber.removeTextChangedListener(this.viewHolder.numberWatcher);
                    this.viewHolder.editTextNumber.clearFocus();
                    this.viewHolder.editTextNumber.setText(field.getValue());
                    this.viewHolder.editTextNumber.setEnabled(field.isEditable());
                    // The tag holds the bind position, which is read back on focus so the watcher
                    // targets this row's attribute.
                    this.viewHolder.editTextNumber.setTag(position);
                    this.viewHolder.editTextNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            fieldsId = (int) v.getTag();
                        }
                    });
                    this.viewHolder.editTextNumber.addTextChangedListener(this.viewHolder.numberWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Looks up by fieldsId, which the focus listener set when the user
                            // entered this input.
                            field = listFields.get(fieldsId);
                            // Skips a fieldsId that points at an attribute of another type. Writes
                            // are also skipped when the text equals the stored value, so no
                            // redundant onEditItem is sent.
                            if (field.getType().equalsIgnoreCase("number")) {
                                if (!field.getValue().equals(s.toString())) {
                                    field.setValue(s.toString());
                                    listener.onEditItem(field);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    break;
                case "dropdown":
                    this.viewHolder.dropdown.setVisibility(View.VISIBLE);
                    this.viewHolder.editTextNumber.setVisibility(View.GONE);
                    this.viewHolder.dateText.setVisibility(View.GONE);
                    this.viewHolder.dateTimeText.setVisibility(View.GONE);
                    this.viewHolder.editText.setVisibility(View.GONE);

                    // possibleValues and possibleValueId keep only the last bound dropdown's data,
                    // which findIndexFromValue reads.
                    this.possibleValues = field.getPossibleValues() != null ? field.getPossibleValues() : new ArrayList<S_PossibleValue>();
                    this.possibleValueId = field.getValue();
                    this.viewHolder.dropdown.setEnabled(field.isEditable());
                    this.viewHolder.dropdown.setTag(position);
                    // Shows the stored value text directly.
                    this.viewHolder.dropdown.setText(possibleValueId);
                    this.viewHolder.dropdown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fieldsId = (int) v.getTag();
                            // Possible values are read again from the tapped attribute, not from
                            // the fields cached by the last bind.
                            listener.onDropdownClick((TextView)v, listFields, listFields.get(fieldsId).getPossibleValues(), fieldsId);
                        }
                    });
                    break;
                case "text":
                    this.viewHolder.editText.setVisibility(View.VISIBLE);
                    this.viewHolder.editTextNumber.setVisibility(View.GONE);
                    this.viewHolder.dateText.setVisibility(View.GONE);
                    this.viewHolder.dateTimeText.setVisibility(View.GONE);
                    this.viewHolder.dropdown.setVisibility(View.GONE);
                    this.viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // As with numbers, the old watcher is removed so setText does not report the
                    // bound value as an edit.
                    this.viewHolder.editText.removeTextChangedListener(this.viewHolder.textWatcher);
                    this.viewHolder.editText.clearFocus();
                    this.viewHolder.editText.setText(field.getValue());
                    this.viewHolder.editText.setEnabled(field.isEditable());
                    this.viewHolder.editText.setTag(position);
                    this.viewHolder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            fieldsId = (int) v.getTag();
                        }
                    });
                    this.viewHolder.editText.addTextChangedListener(this.viewHolder.textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            field = listFields.get(fieldsId);
                            if (field.getType().equalsIgnoreCase("text")) {
                                if (!field.getValue().equals(s.toString())) {
                                    field.setValue(s.toString());
                                    listener.onEditItem(field);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    break;
                case "date":
                    this.viewHolder.dateText.setVisibility(View.VISIBLE);
                    this.viewHolder.editTextNumber.setVisibility(View.GONE);
                    this.viewHolder.editText.setVisibility(View.GONE);
                    this.viewHolder.dropdown.setVisibility(View.GONE);
                    this.viewHolder.dateTimeText.setVisibility(View.GONE);


                    // Emptiness is tested on the plain value while the shown date comes from the
                    // UTC value; an empty value shows blank text.
                    this.viewHolder.dateText.setText(Utils.sanitizeString(this.field.getValue()) != null ? Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(this.field.getValueUTC()) : "");
                    this.viewHolder.dateText.setEnabled(field.isEditable());
                    this.viewHolder.dateText.setTag(position);
                    this.viewHolder.dateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fieldsId = (int) v.getTag();
                            field = listFields.get(fieldsId);
                            // Remembered so fillStartDate writes to this attribute even after
                            // other rows rebind and change field.
                            pickedField = field;
                            openDatePicker(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(field.getValueUTC()), DATE);
                        }
                    });
                    break;
                case "dateTime":
                    this.viewHolder.dateTimeText.setVisibility(View.VISIBLE);
                    this.viewHolder.editTextNumber.setVisibility(View.GONE);
                    this.viewHolder.editText.setVisibility(View.GONE);
                    this.viewHolder.dropdown.setVisibility(View.GONE);
                    this.viewHolder.dateText.setVisibility(View.GONE);

                    // Unlike the date case, the test here is on the UTC value itself.
                    this.viewHolder.dateTimeText.setText(Utils.sanitizeString(this.field.getValueUTC()) != null ? Utils_DateTime.getDateTimeFormattedFromRFC3339WithTimezone(this.field.getValueUTC()) : "");
                    this.viewHolder.dateTimeText.setEnabled(field.isEditable());
                    this.viewHolder.dateTimeText.setTag(position);
                    this.viewHolder.dateTimeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fieldsId = (int) v.getTag();
                            field = listFields.get(fieldsId);
                            pickedField = field;
                            showDateTimePicker(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(field.getValueUTC()), context);
                        }
                    });
                    break;
            }

            this.viewHolder.title.setText(field.getTitle());
            this.viewHolder.disabledView.setVisibility(field.isEditable() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Case-insensitive search for possibleValueId among the possible values of the last bound
     * dropdown; returns -1 when none matches.
     */
    private int findIndexFromValue() {
        for (int i = 0; i < possibleValues.size(); i++) {
           if (this.possibleValueId.equalsIgnoreCase(possibleValues.get(i).getValue())) {
               return i;
           }
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_custom_fields_list_item, null);
        return new ViewHolder(view);
    }


    @Override
    public void onDateSet(long timestamp, long date) {
        // The picker reports seconds; multiplying by 1000 gives the milliseconds fillStartDate
        // expects, and the second value is used as the action code.
        fillStartDate(timestamp * 1000, date);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, dropdown, dateText, dateTimeText;
        private EditText editText, editTextNumber;
        private RelativeLayout disabledView;
        /**
         * Watchers are kept per holder so the next bind can remove them before attaching new ones.
         */
        private TextWatcher numberWatcher, textWatcher;

        public ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.dropdown = (TextView) view.findViewById(R.id.dropdown);
            this.dateText = (TextView) view.findViewById(R.id.date_text);
            this.dateTimeText = (TextView) view.findViewById(R.id.date_time_text);
            this.editText = (EditText) view.findViewById(R.id.edit_text);
            this.editTextNumber = (EditText) view.findViewById(R.id.edit_text_number);
            disabledView = (RelativeLayout) view.findViewById(R.id.disabled_overlay);
        }
    }

    /**
     * Stores the caller's list itself, so later edits write into the caller's attribute objects.
     */
    public void setData(List<S_CustomAttribute> data) {
        this.listFields = data;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onDropdownClick(TextView dropdown, List<S_CustomAttribute> field, List<S_PossibleValue> possibleValue, int id);
        void onEditItem(S_CustomAttribute item);
    }

    /**
     * Opens a date dialog, then a time dialog. The start values are read and the chosen values are
     * set in the Schoox time zone.
     */
    public void showDateTimePicker(long timestamp, final Context context) {
        // currentDate only seeds the dialogs' initial year, month, day, hour and minute from the
        // timestamp.
        final Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        currentDate.setTimeInMillis(timestamp);
        // Starts at the current time; date.set keeps its seconds and milliseconds, so only year
        // through minute come from the dialogs.
        final Calendar date = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int monthDay) {
                // The month is zero-based as Calendar expects, matching what DatePickerDialog
                // reports.
                date.set(year, month, monthDay);
                // The time dialog opens only after a date is chosen; cancelling either dialog
                // leaves the attribute untouched.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // HOUR_OF_DAY takes 0 to 23, which the 12-hour dialog still reports.
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        fillStartDate(date.getTimeInMillis(), DATE_TIME);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }
}
