/*
 * Binds a list of S_StepEvent items to rows showing each event's title and a coloured status
 * label. The label's text and colour are picked by matching substrings in the event's status, with
 * the first match winning, and the label is hidden when the status is empty.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StepEvent extends RecyclerView.Adapter<Adapter_StepEvent.StepEventViewHolder>
{
  private Context                context;
  private List<S_StepEvent> allEvents;

  public Adapter_StepEvent(Context context, List<S_StepEvent> allEvents)
  {
    this.context = context;
    this.allEvents = allEvents;
  }

  @NonNull @Override public StepEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(context).inflate(R.layout.row_step_events, parent, false);
    return new StepEventViewHolder(v);
  }

  @Override public void onBindViewHolder(@NonNull Adapter_StepEvent.StepEventViewHolder holder, int position)
  {
    // Every branch sets visibility explicitly because holders are recycled and may still hold a
    // label from an earlier row.
    final S_StepEvent currentEvent = allEvents.get(position);
    holder.eventTitle.setText(currentEvent.getTitle());

    // Any status containing "Registered" shows the localized word rather than the raw status, in
    // green.
    if(currentEvent.getStatus().contains("Registered"))
    {
      holder.eventStatus.setVisibility(View.VISIBLE);
      holder.eventStatus.setText(Utils.getMobileText("Registered"));
      holder.eventStatus.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
    }
    else if(currentEvent.getStatus().contains("Absent"))
    {
      holder.eventStatus.setVisibility(View.VISIBLE);
      holder.eventStatus.setText(currentEvent.getStatus());
      holder.eventStatus.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
    }
    else if(!currentEvent.getStatus().isEmpty() || currentEvent.getStatus().contains("Attended") || currentEvent.getStatus().contains("As Equivalent"))
    {
      holder.eventStatus.setVisibility(View.VISIBLE);
      holder.eventStatus.setText(currentEvent.getStatus());
      holder.eventStatus.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
    }
    else
    {
      holder.eventStatus.setVisibility(View.GONE);
    }
  }

  @Override public int getItemCount()
  {
    return allEvents.size();
  }

  public class StepEventViewHolder extends RecyclerView.ViewHolder
  {
    private TextView eventTitle;
    private TextView eventStatus;

    public StepEventViewHolder(@NonNull View itemView)
    {
      super(itemView);
      eventTitle = itemView.findViewById(R.id.tv_event_title);
      eventStatus = itemView.findViewById(R.id.tv_event_status);
    }
  }
}
