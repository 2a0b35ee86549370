/*
 * Feeds a RecyclerView with S_PerformanceInfo rows, each showing a name and a value where -1 is
 * shown as "-". refresh diffs the current list against the new one with
 * DiffCallback_UserPerformanceList, swaps in the new list and lets DiffUtil send only the changed
 * rows. A click on a row passes the item last bound to that holder to the ActionListener, unless
 * the item has no measurement.
 */
package core.schoox.skillsUserPerformance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_UserPerformanceList extends RecyclerView.Adapter<Adapter_UserPerformanceList.ViewHolder> {

  private ActionListener listener;
  private List<S_PerformanceInfo> items = new ArrayList<>();

  @Override
  public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
    // render also stores the item on the holder, which is what the click handler below reads.
    viewHolder.render(this.items.get(i));
  }

  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_performance_info, viewGroup, false);
    ViewHolder viewHolder = new ViewHolder(view);
    // The handler is attached once per inflated view, but holders are recycled, so it reads the
    // holder's current item at click time rather than capturing one.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        S_PerformanceInfo performanceInfo = viewHolder.performanceInfo;
        // Items without a measurement (-1) can't be selected.
        if(performanceInfo.percentage != -1) {
          listener.onPerformanceInfoSelected(performanceInfo);
        }
      }
    });
    return viewHolder;
  }

  public Adapter_UserPerformanceList(ActionListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public void refresh(final List<S_PerformanceInfo> items) {
    // The diff must be calculated before items is replaced, because the callback needs the old
    // list; it runs on the calling thread.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback_UserPerformanceList(this.items, items));
    // The caller's list is kept by reference, so later changes to it reach the adapter without any
    // notification.
    this.items = items;
    diffResult.dispatchUpdatesTo(this);
  }

  interface ActionListener {
    void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    TextView        name;
    TextView        value;
    S_PerformanceInfo performanceInfo;

    public ViewHolder(View view) {
      super(view);
      this.name  = view.findViewById(R.id.name_textView);
      this.value = view.findViewById(R.id.value_textView);
    }

    void render(S_PerformanceInfo performanceInfo) {
      this.performanceInfo = performanceInfo;
      this.name.setText(performanceInfo.name);
      // A measured value is shown as plain digits, e.g. 85 becomes "85", with no percent sign
      // added.
      this.value.setText(performanceInfo.percentage == -1 ? "-"
              : String.valueOf(performanceInfo.percentage));
    }
  }

}
