/*
 * Lists a course's past completions, each row showing a formatted date, total time, an external-id
 * field and a Save button. The text typed in each row is kept in valueList by position. Tapping
 * Save hides the keyboard and passes the row's completion, position and typed value to the
 * listener. valueList is sized once in the constructor, so the list's length is assumed fixed for
 * this adapter's life. Each bind detaches the holder's previous TextWatcher before attaching one
 * tied to the current position, so a recycled row cannot write into another row's slot.
 */
package core.schoox.dashboard.employees.member.course;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Completion;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_MembersDashboardPastCompletion extends RecyclerView.Adapter {

    private List<S_Completion> allCompletion;
    private Context context;
    /**
     * Entries stay null until their row's text changes. Prefilled ids are set before the new
     * watcher is attached, so they do not reach this array.
     */
    private final String[] valueList;

    private View.OnClickListener saveListener;

    public interface MembersCoursePastCompletionListener {
        void onSaveExternalListener(S_Completion completion, int position, String value);
    }

    private MembersCoursePastCompletionListener listener;


    public Adapter_MembersDashboardPastCompletion(Context context, List<S_Completion> allCompletion, MembersCoursePastCompletionListener listener) {
        this.context = context;
        this.allCompletion = allCompletion;
        this.listener = listener;
        this.valueList = new String[allCompletion.size()];

        this.saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index comes from the tag set on the Save button during binding.
                int index = (int) v.getTag();

                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the listener call so the save happens with
                // the keyboard closed.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (listener != null) {
                    listener.onSaveExternalListener(allCompletion.get(index), index, valueList[index]);
                }

            }
        };
    }


    @Override
    public PastCompletionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_courses_past_completion, parent, false);
        return new PastCompletionViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Casts and forwards to the typed overload below, which does the actual binding.
        onBindViewHolder((PastCompletionViewHolder) holder, position);
    }


    public void onBindViewHolder(final PastCompletionViewHolder holder, final int position) {

        // The completion's name value is passed through the RFC 3339 date formatter, so it is
        // expected to hold a timestamp.
        holder.assinedEnrolled.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(allCompletion.get(position).getName()));
        holder.assinedTime.setText(allCompletion.get(position).getTotalTime());
        // Save starts disabled on every bind. It is enabled only for an existing id or after the
        // user types something.
        holder.saveExternal.setEnabled(false);
        if (holder.textWatcher != null) {
            // Without removing the old watcher, the setText calls below would fire it and write
            // into the slot of the row's previous position.
            holder.externalId.removeTextChangedListener(holder.textWatcher);
        }
        // null, an empty string and the literal text "null" are all treated as "no external id".
        if (allCompletion.get(position).getExternalId() != null && !allCompletion.get(position).getExternalId().isEmpty() && !allCompletion.get(position).getExternalId().equals("null")) {

            holder.externalId.setText(allCompletion.get(position).getExternalId());
            holder.saveExternal.setEnabled(true);
        } else {
            holder.externalId.setText("");
        }
        holder.externalId.setHint(Utils.getMobileText("External ID"));

        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change is stored, including clearing the field. Clearing does not disable
                // Save once it has been enabled.
                valueList[position] = s.toString();
                if (s.length() > 0) {

                    holder.saveExternal.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.externalId.addTextChangedListener(holder.textWatcher);
        holder.saveExternal.setText(Utils.getMobileText("Save"));
        holder.saveExternal.setOnClickListener(saveListener);
        // The tag must be refreshed on each bind because holders are reused at different
        // positions.
        holder.saveExternal.setTag(position);

    }

    @Override
    public int getItemCount() {
        return allCompletion.size();
    }


    public class PastCompletionViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView assinedEnrolled, assinedTime;
        EditText externalId;
        Button saveExternal;
        /**
         * Kept on the holder so the next bind can detach it.
         */
        TextWatcher textWatcher;

        public PastCompletionViewHolder(View v) {
            super(v);
            this.root = v;

            assinedEnrolled = v.findViewById(R.id.tv_assined_enrolled);
            assinedTime = v.findViewById(R.id.tv_clock);
            externalId = v.findViewById(R.id.et_add_external_id);
            saveExternal = v.findViewById(R.id.btn_save_external);


        }

    }


}
