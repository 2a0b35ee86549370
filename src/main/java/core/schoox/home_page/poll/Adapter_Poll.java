/*
 * Binds a list of home-page polls to RecyclerView rows, one row layout per poll. Each bind fills
 * title, description, a Picasso-loaded image, a status line whose text, colour and icon depend on
 * the completed and canViewStats flags, and a question-count line. A tap on a row hands that row's
 * poll to the ActionListener given at construction, which Fragment_Poll implements. The adapter
 * holds the caller's list by reference, so getItemCount and binding always read its current
 * contents.
 */
package core.schoox.home_page.poll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_Poll extends RecyclerView.Adapter<Adapter_Poll.ViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in, not a copy; any change to it is only seen by rows
     * bound afterwards.
     */
    private List<S_Poll> pollList;
    private ActionListener listener;

    public Adapter_Poll(Context context, List<S_Poll> pollList, ActionListener listener) {
        this.context = context;
        this.pollList = pollList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.row_hp_polls, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        S_Poll poll = pollList.get(position);
        holder.pollTitle.setText(poll.getTitle());
        Utils.addUrlEnabledMessage(holder.pollDescription, poll.getDescription());

        // The placeholder icon is shown while the image at the poll's url loads.
        Picasso.get()
                .load(poll.getUrl())
                .placeholder(R.drawable.icon_polls_list_phone).into(holder.ivPoll);

        holder.pollQuestion.setText(poll.getDescription());

        // Completed polls read "Completed", plus " • View Results" when stats can be viewed, in
        // green with the passed icon; any other poll reads "Pending" in red with the pending icon.
        StringBuilder sB = new StringBuilder("");
        if (poll.isCompleted()) {
            if (poll.isCanViewStats()) {
                sB.append(Utils.getMobileText("Completed"));
                sB.append(" • ");
                sB.append(Utils.getMobileText("View Results"));
            } else {
                sB.append(Utils.getMobileText("Completed"));
            }
            holder.pollStatus.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
            holder.iVPollStatus.setImageResource(R.drawable.ic_exam_lecture_passed);

        } else {
            sB.append(Utils.getMobileText("Pending"));
            holder.pollStatus.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
            holder.iVPollStatus.setImageResource(R.drawable.ic_exam_lecture_pending);
        }
        holder.pollStatus.setText(sB.toString());

        StringBuilder sB2 = new StringBuilder("");
        // Only a count of exactly 1 takes the singular text; every other count, 0 included, goes
        // through the "%d Questions" format, so 3 becomes the localized text with 3 filled in.
        // Both branches end with the " • " separator.
        if (poll.getNumOfQuestions() == 1) {
            sB2.append(Utils.getMobileText("1 Question"));
            sB2.append(" • ");
        } else {
            sB2.append(String.format(Utils.getMobileText("%d Questions"), poll.getNumOfQuestions()));
            sB2.append(" • ");
        }

        holder.pollQuestion.setText(sB2.toString());

        // The listener captures the poll from this bind, so a recycled row reports the poll it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenPoll(poll);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pollList.size();
    }

    /**
     * Looks up each row's views once, so that binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        ImageView ivPoll;
        TextView pollTitle;
        TextView pollDescription;
        TextView pollQuestion;
        TextView pollStatus;
        ImageView iVPollStatus;

        public ViewHolder(View view) {
            super(view);
            ivPoll = (ImageView) view.findViewById(R.id.iv_poll);
            pollTitle = (TextView) view.findViewById(R.id.tv_poll);
            pollDescription = (TextView) view.findViewById(R.id.tv_description);
            pollQuestion = (TextView) view.findViewById(R.id.tv_poll_questions);
            pollStatus = (TextView) view.findViewById(R.id.tv_status);
            iVPollStatus = (ImageView) view.findViewById(R.id.iv_status);
        }
    }

    /**
     * Package-private callback that the adapter calls on a row tap with that row's poll.
     */
    interface ActionListener {
        void onOpenPoll(S_Poll poll);
    }
}
