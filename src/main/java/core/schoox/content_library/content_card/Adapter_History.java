/*
 * Shows S_History entries as rows with an action text and a date. Each bind runs the action
 * through the shared link-enabling helper, parses the shown text again as HTML, and lays a span
 * that turns off underlining over each link it finds. The date string is formatted from RFC 3339
 * with its timezone. setData must supply the list before the RecyclerView counts items.
 */
package core.schoox.content_library.content_card;

import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_History extends RecyclerView.Adapter<Adapter_History.ViewHolder> {

    private ArrayList<S_History> history;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Sets the action text first; the next step reads it back from the TextView.
        Utils.addUrlEnabledMessage(viewHolder.action, history.get(position).getAction());
        // toString drops existing spans, so link spans here come only from HTML markup in the
        // plain text. The cast works because Html.fromHtml returns a SpannableStringBuilder.
        Spannable spannable = (Spannable)Html.fromHtml(viewHolder.action.getText().toString());
        // For every link span, an UnderlineSpan over the same start and end overrides the paint so
        // the link text draws without an underline.
        for (URLSpan links : spannable.getSpans(0, spannable.length(), URLSpan.class))
        {
            // Cover each link with a span that removes its underline.
            spannable.setSpan(new UnderlineSpan()
            {
                @Override
                public void updateDrawState(TextPaint tp)
                {
                    tp.setUnderlineText(false);
                }

            }, spannable.getSpanStart(links), spannable.getSpanEnd(links), 0);

        }
        viewHolder.action.setText(spannable);
        // Formats the RFC 3339 date with its timezone.
        viewHolder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(history.get(position).getDate()));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflates without a parent, so the row gets no layout params from the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_history_cell, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView action;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            action = (TextView) view.findViewById(R.id.action);
        }
    }

    public void setData(ArrayList<S_History> history) {
        this.history = history;
        this.notifyDataSetChanged();
    }
}
